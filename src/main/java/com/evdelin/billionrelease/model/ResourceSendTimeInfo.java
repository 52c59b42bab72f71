/*
 * Holds one start and end time pair read from the "StartTime" and "EndTime" keys, and SiteInfo
 * collects these in its UserTime list. On any exception the empty catch returns the object with
 * empty strings for the unset fields.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ResourceSendTimeInfo {
	String StartTime=""; //开始时间
	String EndTime="";   //结束时间
	
	public String getStartTime() {
		return StartTime;
	}
	public void setStartTime(String startTime) {
		StartTime = startTime;
	}
	public String getEndTime() {
		return EndTime;
	}
	public void setEndTime(String endTime) {
		EndTime = endTime;
	}
	public static ResourceSendTimeInfo getFromJsonObject(JsonObject obj){
		ResourceSendTimeInfo info=new ResourceSendTimeInfo();
		try {
			info.setStartTime(JsonUtils.getJsonString(obj.get("StartTime")));
			info.setEndTime(JsonUtils.getJsonString(obj.get("EndTime")));
		} catch (Exception e) {			
		}
		return info;
	}
}
