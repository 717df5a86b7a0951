/*
 * Describes one good: id, type, stock count (depotNum), price, name, description and two lists of
 * attachment paths. The class and its nested attachment type are Serializable, so a whole good can
 * travel as an Intent extra through the Serializable branch of Tools.intent.
 */
package com.dradalin.fighting.bean;

import java.io.Serializable;
import java.util.List;

// ddmoney is null for goods sold for money.
public class GoodsBean implements Serializable {
	private int id, goodsType, depotNum;
	/**
	 * Boxed so it can be null; unboxing it into an int without a null check throws
	 * NullPointerException.
	 */
	private Integer ddmoney;
	private String name, description;
	private double outPrice;
	/**
	 * Both lists use AttachmentOther, which OrderBean.OrderDetail also reuses for its attachments.
	 */
	private List<AttachmentOther> attachment, attachmentOther;

	public int getId() { return id; }
	public int getGoodsType() { return goodsType; }
	public int getDepotNum() { return depotNum; }
	public Integer getDdmoney() { return ddmoney; }
	public String getName() { return name; }
	public String getDescription() { return description; }
	public double getOutPrice() { return outPrice; }
	public List<AttachmentOther> getAttachment() { return attachment; }
	public List<AttachmentOther> getAttachmentOther() { return attachmentOther; }

	public static class AttachmentOther implements Serializable {
		private String attachmentPath;

		public String getAttachmentPath() { return attachmentPath; }
	}
}
