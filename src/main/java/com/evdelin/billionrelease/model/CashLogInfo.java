/*
 * Plain record of one cash log entry, holding a time, a text and an integer amount, built from
 * JSON by the static factory.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class CashLogInfo {
	String CreateTime = "";
	String Content = "";
	int Money = 0;
	
	
	
	public String getCreateTime() {
		return CreateTime;
	}



	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}



	public String getContent() {
		return Content;
	}



	public void setContent(String content) {
		Content = content;
	}



	public int getMoney() {
		return Money;
	}



	public void setMoney(int money) {
		Money = money;
	}



	/**
	 * Fields are read in the order time, amount, text; if any read throws, that field and the ones
	 * after it keep their defaults of empty string or zero.
	 */
	public static CashLogInfo getFromJsonObject(JsonObject jo) {
		CashLogInfo cashLogInfo = new CashLogInfo();
		try {
			cashLogInfo.setCreateTime(JsonUtils.getJsonString(jo.get("CreateTime")));
			cashLogInfo.setMoney(JsonUtils.getJsonInt(jo.get("Money"))); 
			cashLogInfo.setContent(JsonUtils.getJsonString(jo.get("Content")));
		} catch (Exception e) {
		}
		return cashLogInfo;
	}
}
