/*
 * Has the same date-pair shape as PaySendInfo, but is keyed by Bid instead of Sid and has no money
 * field. getFromJsonObject reads "Bid", "StartDate" and "EndDate" and keeps zero or empty defaults
 * for anything it fails to read.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class PaySendJsonInfo {
	
	int Bid;
	String StartDate;
	String EndDate;
	
	public PaySendJsonInfo(){
		Bid=0;
		StartDate="";
		EndDate="";

	}

	public int getBid() {
		return Bid;
	}

	public void setBid(int bid) {
		Bid = bid;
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
	 * A null object throws on its first get; the exception is swallowed and the default instance
	 * comes back.
	 */
	public static PaySendJsonInfo getFromJsonObject(JsonObject object) {
		PaySendJsonInfo item = new PaySendJsonInfo();
		try {
	        item.setBid(JsonUtils.getJsonInt(object.get("Bid")));	        
	        item.setStartDate(JsonUtils.getJsonString(object.get("StartDate")));	
	        item.setEndDate(JsonUtils.getJsonString(object.get("EndDate")));
		} catch (Exception e) {
		}
		return item;
	}
	
	

}
