/*
 * One cart line: its own id, a writable quantity and the good it refers to.
 */
package com.dradalin.fighting.bean;

public class ShopCartBean {
	private int id, buyNum;
	private GoodsBean goodsInfo;

	public int getId() { return id; }
	public int getBuyNum() { return buyNum; }
	public GoodsBean getGoodsInfo() { return goodsInfo; }
	public void setBuyNum(int buyNum) { this.buyNum = buyNum; }
}
