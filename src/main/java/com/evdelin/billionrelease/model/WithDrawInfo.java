/*
 * Holds one record of creation time, a content string, an int amount, an id, an order number and
 * an int state. It has plain accessors and no JSON builder, so callers fill it through the
 * setters.
 */
package com.evdelin.billionrelease.model;

public class WithDrawInfo {
	String CreateTime="";
	String Cntent="";
	int Money=0;
	int Id=0;
	String OrderNum="";
	int State=0;
	
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getMoney() {
		return Money;
	}
	public void setMoney(int money) {
		Money = money;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}
	public String getCntent() {
		return Cntent;
	}
	public void setCntent(String cntent) {
		Cntent = cntent;
	}
	public String getOrderNum() {
		return OrderNum;
	}
	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

}
