/*
 * Carries an order's id, creation time and state, filled from a JSON object by getFromJsonObject,
 * with zero or empty defaults for anything it does not read.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class OrderStateInfo {
	
	int Id;
	String Createtime;
	int State;
	
	public OrderStateInfo(){
		this.Id=0;
		this.Createtime="";
		this.State=0;
	}
	
		
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getCreateTime() {
		return Createtime;
	}
	public void setCreateTime(String createTime) {
		Createtime = createTime;
	}
	public int getState() {
		return State;
	}
	public void setState(int state) {
		State = state;
	}

	public static OrderStateInfo getFromJsonObject(JsonObject object) {
		OrderStateInfo item = new OrderStateInfo();
		try {
			item.setId(JsonUtils.getJsonInt(object.get("Id")));
			// The key is "Createtime" with a lowercase t, unlike the "CreateTime" key the other
			// models read, so a response using that other spelling is not found here.
			item.setCreateTime(JsonUtils.getJsonString(object.get("Createtime")));
			item.setState(JsonUtils.getJsonInt(object.get("State")));
		} catch (Exception e) {
		}
		return item;
	}
	
}
