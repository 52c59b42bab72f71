/*
 * Holds an Sid, a Money amount and a start and end date, filled from a JSON object by
 * getFromJsonObject. The dates stay as the strings the JSON supplies; nothing here parses them or
 * checks that StartDate comes before EndDate.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class PaySendInfo {
	
	int Sid;
	int Money;
	String StartDate;
	String EndDate;
	
	public PaySendInfo(){
		Sid=0;
		Money=0;
		StartDate="";
		EndDate="";
	}

	public int getSid() {
		return Sid;
	}

	public void setSid(int sid) {
		Sid = sid;
	}

	public int getMoney() {
		return Money;
	}

	public void setMoney(int money) {
		Money = money;
	}
	

	public String getStartDate() {
		return StartDate;
	}

	public void setStartDate(String startDate) {
		StartDate = startDate;
	}

	public String getEndDate() {
		return EndDate;
	}

	public void setEndDate(String endDate) {
		EndDate = endDate;
	}

	/**
	 * The reads run in order inside one try, so if one throws, the later fields keep their
	 * defaults. For example, a failure on "Money" leaves both dates empty.
	 */
	public static PaySendInfo getFromJsonObject(JsonObject object) {
		PaySendInfo item = new PaySendInfo();
		try {
	        item.setSid(JsonUtils.getJsonInt(object.get("Sid")));	
	        item.setMoney(JsonUtils.getJsonInt(object.get("Money")));
	        item.setStartDate(JsonUtils.getJsonString(object.get("StartDate")));	
	        item.setEndDate(JsonUtils.getJsonString(object.get("EndDate")));
	        
		} catch (Exception e) {
		}
		return item;
	}

	
	

}
