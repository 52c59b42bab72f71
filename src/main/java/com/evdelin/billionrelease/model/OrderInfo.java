/*
 * Holds one order read from a JSON object: the order's scalar fields plus a list of per-supplier
 * sub-orders. getFromJsonObject starts from a default instance and copies each scalar through
 * JsonUtils. It then passes each element of the "payorderforsupplierlst" array to
 * PayOrderForSupplierInfo.getFromJsonObject and appends the result through the lazy list getter.
 * Exceptions are swallowed, so callers always get an object back, possibly only partly filled.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class OrderInfo {
	
	int Id;
	String CreateTime;
	int PayOrderMoney;
	int OriMoney;
	String OrderNum;
	float OutPayLastSeconds;
	int PayWay;
	int State;
	
	/**
	 * The constructor leaves this null and getPayorderforsupplierlst creates it on demand, so read
	 * and add through the getter rather than the field.
	 */
	ArrayList<PayOrderForSupplierInfo> payorderforsupplierlst;
	
	
	/**
	 * Strings start empty and numbers at zero, so a failed parse still returns non-null strings;
	 * the sub-order list is not allocated here.
	 */
	public OrderInfo(){
		Id=0;
		CreateTime="";
		PayOrderMoney=0;
		OriMoney=0;
		OrderNum="";
		OutPayLastSeconds=0f;
		PayWay=0;
		State=0;
	}
	
	

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getOrderNum() {
		return OrderNum;
	}

	public void setOrderNum(String orderNum) {
		OrderNum = orderNum;
	}

	public int getPayWay() {
		return PayWay;
	}

	public void setPayWay(int payWay) {
		PayWay = payWay;
	}

	public int getState() {
		return State;
	}

	public void setState(int state) {
		State = state;
	}

	public int getPayOrderMoney() {
		return PayOrderMoney;
	}

	public void setPayOrderMoney(int payOrderMoney) {
		PayOrderMoney = payOrderMoney;
	}

	public int getOriMoney() {
		return OriMoney;
	}

	public void setOriMoney(int oriMoney) {
		OriMoney = oriMoney;
	}

	/**
	 * Never returns null: the first call on a null field stores a new empty list, so adds through
	 * the returned reference stay in this order. After setPayorderforsupplierlst(null), the next
	 * call again yields a fresh empty list.
	 */
	public ArrayList<PayOrderForSupplierInfo> getPayorderforsupplierlst() {
		if(payorderforsupplierlst==null){
			payorderforsupplierlst=new ArrayList<PayOrderForSupplierInfo>();
		}
		return payorderforsupplierlst;
	}

	public void setPayorderforsupplierlst(
			ArrayList<PayOrderForSupplierInfo> payorderforsupplierlst) {
		this.payorderforsupplierlst = payorderforsupplierlst;
	}

	public float getOutPayLastSeconds() {
		return OutPayLastSeconds;
	}

	public void setOutPayLastSeconds(float outPayLastSeconds) {
		OutPayLastSeconds = outPayLastSeconds;
	}

	/**
	 * All reads share one try, so an exception stops parsing where it happens. For example, a
	 * failure on "State" leaves Id through PayWay filled, State at 0 and the list empty. A null
	 * object fails on its first get, and the all-default instance is returned.
	 */
	public static OrderInfo getFromJsonObject(JsonObject object) {
		OrderInfo item = new OrderInfo();
		try {
			item.setId(JsonUtils.getJsonInt(object.get("Id")));
			item.setCreateTime(JsonUtils.getJsonString(object.get("CreateTime")));
			item.setPayOrderMoney(JsonUtils.getJsonInt(object.get("PayOrderMoney")));
			item.setOriMoney(JsonUtils.getJsonInt(object.get("OriMoney")));
			item.setOrderNum(JsonUtils.getJsonString(object.get("OrderNum")));
			item.setPayWay(JsonUtils.getJsonInt(object.get("PayWay")));
			item.setState(JsonUtils.getJsonInt(object.get("State")));
			item.setOutPayLastSeconds(JsonUtils.getJsonFloat(object.get("OutPayLastSeconds")));
			
			JsonArray infoarrayDetail =JsonUtils.getJsonArray(object.get("payorderforsupplierlst"));
			// A missing or empty array skips the loop and leaves the field null until the getter
			// is first called.
			if(infoarrayDetail!=null && infoarrayDetail.size()!=0){
				for (int i = 0; i < infoarrayDetail.size(); i++) {
					JsonObject detailObj = JsonUtils.getJsonObject(infoarrayDetail.get(i));
					item.getPayorderforsupplierlst().add(PayOrderForSupplierInfo.getFromJsonObject(detailObj));						
				}
			}
			
		} catch (Exception e) {
		}
		return item;
	}

}
