/*
 * Holds one region's code, names, parent link and coordinates as strings, filled from same-named
 * JSON keys by the static factory.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

/**
 * 城市信息
 */
public class CityInfo {
	String Code = "";// 地区代码
	String Name = "";// 地区名称
	String PinyinFirstCode = "";// 地区拼音码
	String ParentCode = "";// 父级地区代码
	/**
	 * Parent region's name, read from the ParentName key.
	 */
	String ParentName = "";
	/**
	 * Kept as text, not a number, so callers must parse it before doing any arithmetic.
	 */
	String lat = "";// 纬度
	String lon = "";// 经度

	public String getCode() {
		return Code;
	}

	public void setCode(String code) {
		Code = code;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getPinyinFirstCode() {
		return PinyinFirstCode;
	}

	public void setPinyinFirstCode(String pinyinFirstCode) {
		this.PinyinFirstCode = pinyinFirstCode;
	}

	public String getParentCode() {
		return ParentCode;
	}

	public void setParentCode(String parentCode) {
		this.ParentCode = parentCode;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLon() {
		return lon;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public String getParentName() {
		return ParentName;
	}

	public void setParentName(String parentName) {
		ParentName = parentName;
	}

	/**
	 * Keys are read in field order, Code first and lon last; an exception from any read ends
	 * parsing, so later fields such as lat and lon keep their empty defaults while earlier ones
	 * stay set.
	 */
	public static CityInfo getFromJsonObject(JsonObject jo) {
		CityInfo cityInfo = new CityInfo();
		try {
			cityInfo.setCode(JsonUtils.getJsonString(jo.get("Code")));
			cityInfo.setName(JsonUtils.getJsonString(jo.get("Name")));
			cityInfo.setPinyinFirstCode(JsonUtils.getJsonString(jo
					.get("PinyinFirstCode")));
			cityInfo.setParentCode(JsonUtils.getJsonString(jo
					.get("ParentCode")));
			cityInfo.setParentName(JsonUtils.getJsonString(jo
					.get("ParentName")));
			cityInfo.setLat(JsonUtils.getJsonString(jo.get("lat")));
			cityInfo.setLon(JsonUtils.getJsonString(jo.get("lon")));
		} catch (Exception e) {
		}
		return cityInfo;
	}
}
