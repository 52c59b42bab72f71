/*
 * Holds a start and end date string pair and builds one from a Gson JsonObject using the StartDate
 * and EndDate keys.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class UserTimeJsonInfo {
	String StartDate="";
	String EndDate="";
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
	 * Reads both keys without a presence check; a thrown exception is swallowed and the instance
	 * keeps defaults for unset fields.
	 */
	public static UserTimeJsonInfo getFromJsonObject(JsonObject jsonObj){
		UserTimeJsonInfo item = new UserTimeJsonInfo();
		try{
			item.setStartDate(JsonUtils.getJsonString(jsonObj.get("StartDate")));
			item.setEndDate(JsonUtils.getJsonString(jsonObj.get("EndDate")));
		}catch(Exception ex){}
		return item;
	}
}
