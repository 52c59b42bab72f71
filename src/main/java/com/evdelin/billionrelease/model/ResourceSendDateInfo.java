/*
 * Holds one schedule entry of a resource booking, filled from a Gson JsonObject by
 * getFromJsonObject, which reads each key through JsonUtils into the matching setter.
 * ResourceSendInfo and SiteInfo call it for every element of their date arrays. Fields start as
 * empty strings, zero or false, so any key that is never applied leaves that default.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ResourceSendDateInfo{
	
	String start="";		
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


	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	
	public String getStart() {
		return start;
	}
	public void setStart(String start) {
		this.start = start;
	}
	public String getEnd() {
		return end;
	}
	public void setEnd(String end) {
		this.end = end;
	}
	public int getMax() {
		return Max;
	}
	public void setMax(int max) {
		Max = max;
	}
	public int getmax() {
		return max;
	}
	public void setmax(int max) {
		this.max = max;
	}
	public boolean isIsuse() {
		return isuse;
	}
	public void setIsuse(boolean isuse) {
		this.isuse = isuse;
	}
	String end="";		//终止时间
	String StartDate="";//该次购买开始时间
	String EndDate="";//该次购买结束时间
	String CreateTime="";//创建时间
	int Max=0;
	int max=0;		// 服务端字段有大写和小写两种
	boolean isuse=false;//是否使用
	String year = "";   //时间设置判断当前是那一年的可选资源档期
	
	public String getYear() {
		return year;
	}
	public void setYear(String year) {
		this.year = year;
	}
	public static ResourceSendDateInfo getFromJsonObject(JsonObject obj){
		ResourceSendDateInfo info=new ResourceSendDateInfo();
		// Any exception here ends the remaining assignments, and the empty catch returns the
		// object with the fields set so far and defaults for the rest. A null obj therefore yields
		// an all-default instance.
		try {
			info.setStartDate(JsonUtils.getJsonString(obj.get("StartDate")));
			info.setEndDate(JsonUtils.getJsonString(obj.get("EndDate")));
			info.setCreateTime(JsonUtils.getJsonString(obj.get("CreateTime")));
			info.setStart(JsonUtils.getJsonString(obj.get("start")));
			info.setEnd(JsonUtils.getJsonString(obj.get("end")));
			// Both the "Max" and the "max" key go through setMax, so when both are present the
			// value of "max" wins because it is applied second. If neither key is present, Max
			// stays 0.
			if (obj.get("Max") != null ) {
				info.setMax(JsonUtils.getJsonInt(obj.get("Max")));
			}
			
			if (obj.get("max") != null ) {
				info.setMax(JsonUtils.getJsonInt(obj.get("max")));
			}
			info.setIsuse(JsonUtils.getJsonBoolean(obj.get("isuse")));
			info.setYear(JsonUtils.getJsonString(obj.get("year")));
		} catch (Exception e) {			
		}
		return info;
	}
}
