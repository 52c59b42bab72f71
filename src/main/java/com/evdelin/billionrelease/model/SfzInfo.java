/*
 * Holds personal identity details: sex as an int, plus address, birth day, real name and id card
 * number as strings. getFromJsonObject reads them from JSON keys of the same names.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class SfzInfo {
	/**
	 * All reads sit in one try with an empty catch, so a null obj or a failing key returns an
	 * instance whose unread fields keep their defaults of 0 or the empty string.
	 */
	public static SfzInfo getFromJsonObject(JsonObject obj){
		SfzInfo info=new SfzInfo();
		try {
			info.setSex(JsonUtils.getJsonInt(obj.get("Sex")));
			info.setAddress(JsonUtils.getJsonString(obj.get("Address")));
			info.setBirthDay(JsonUtils.getJsonString(obj.get("BirthDay")));
			info.setRealName(JsonUtils.getJsonString(obj.get("RealName")));
			info.setIdCard(JsonUtils.getJsonString(obj.get("IdCard")));
		} catch (Exception e) {			
		}
		return info;
	}
	int Sex=0; 
	String Address="";
	
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getBirthDay() {
		return BirthDay;
	}
	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	public String getIdCard() {
		return IdCard;
	}
	public void setIdCard(String idCard) {
		IdCard = idCard;
	}
	String BirthDay="";
	String RealName="";
	String IdCard="";
}
