/*
 * Describes one order: number, type, status, payment and delivery modes, creation time, total and
 * its lines. orderStatus is the only field with a setter, so a caller can change the status on a
 * local copy without rebuilding the order. The class and its line type are Serializable, so a
 * whole order can be passed through Tools.intent.
 */
package com.dradalin.fighting.bean;

import java.io.Serializable;
import java.util.List;

public class OrderBean implements Serializable {
	private int id, orderType, orderStatus, modeOfPayment, modeOfDeliver, trainAreaId;
	private String orderNumber;
	/**
	 * Boxed, so it may be null; Tools.showTime and getDateStr unbox it and throw
	 * NullPointerException on null.
	 */
	private Long createTime;
	private double totalMoney;
	private List<OrderDetail> orderDetail;

	public int getId() { return id; }
	public int getOrderType() { return orderType; }
	public int getOrderStatus() { return orderStatus; }
	public int getModeOfPayment() { return modeOfPayment; }
	public int getModeOfDeliver() { return modeOfDeliver; }
	public int getTrainAreaId() { return trainAreaId; }
	public String getOrderNumber() { return orderNumber; }
	public Long getCreateTime() { return createTime; }
	public double getTotalMoney() { return totalMoney; }
	public List<OrderDetail> getOrderDetail() { return orderDetail; }
	public void setOrderStatus(int orderStatus) { this.orderStatus = orderStatus; }

	/**
	 * One order line: name, quantity, unit price and goods id, with attachments typed as
	 * GoodsBean.AttachmentOther.
	 */
	public static class OrderDetail implements Serializable {
		private String orderName;
		private int buyNum, goodsId;
		private double price;
		private List<GoodsBean.AttachmentOther> attachment;

		public String getOrderName() { return orderName; }
		public int getBuyNum() { return buyNum; }
		public int getGoodsId() { return goodsId; }
		public double getPrice() { return price; }
		public List<GoodsBean.AttachmentOther> getAttachment() { return attachment; }
	}
}
