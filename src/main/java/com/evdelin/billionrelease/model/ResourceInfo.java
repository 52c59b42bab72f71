/*
 * Describes one resource from a JSON object: type code, width, height, duration, display name,
 * URL, creation time and file path, plus a separate rid and rurl pair. getFromJsonObject reads all
 * eleven keys in declaration order and keeps zero or empty defaults for any it does not reach.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ResourceInfo {
	
	int Id;
	int ResType;
	int Width;
	int Height;
	int Duration;
	String ResShowName;
	String ResourceUrl;
	String CreateTime;
	String FilePath;
	/**
	 * rid and rurl are separate from Id and ResourceUrl: they come from their own lowercase JSON
	 * keys, and nothing here copies one pair into the other.
	 */
	int rid;
	String rurl;	
	
	/**
	 * Strings default to empty and ints to 0, so an unparsed resource reports a size of 0 by 0 and
	 * a duration of 0.
	 */
	public ResourceInfo(){
		Id=0;
		ResType=0;
		Width=0;
		Height=0;
		Duration=0;
		ResShowName="";
		ResourceUrl="";
		CreateTime="";
		FilePath="";
		rid=0;
		rurl="";
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getResType() {
		return ResType;
	}

	public void setResType(int resType) {
		ResType = resType;
	}

	public int getWidth() {
		return Width;
	}

	public void setWidth(int width) {
		Width = width;
	}

	public int getHeight() {
		return Height;
	}

	public void setHeight(int height) {
		Height = height;
	}

	public int getDuration() {
		return Duration;
	}

	public void setDuration(int duration) {
		Duration = duration;
	}

	public String getResShowName() {
		return ResShowName;
	}

	public void setResShowName(String resShowName) {
		ResShowName = resShowName;
	}

	public String getResourceUrl() {
		return ResourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		ResourceUrl = resourceUrl;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getRurl() {
		return rurl;
	}

	public void setRurl(String rurl) {
		this.rurl = rurl;
	}

	/**
	 * One try covers every read, so an exception at "Duration" leaves Id, ResType, Width and
	 * Height set, while Duration and the six fields after it keep their defaults.
	 */
	public static ResourceInfo getFromJsonObject(JsonObject object) {
		ResourceInfo item = new ResourceInfo();
		try {
	        item.setId(JsonUtils.getJsonInt(object.get("Id")));	
	        item.setResType(JsonUtils.getJsonInt(object.get("ResType")));
	        item.setWidth(JsonUtils.getJsonInt(object.get("Width")));	
	        item.setHeight(JsonUtils.getJsonInt(object.get("Height")));
	        item.setDuration(JsonUtils.getJsonInt(object.get("Duration")));
	        item.setResShowName(JsonUtils.getJsonString(object.get("ResShowName")));
	        item.setResourceUrl(JsonUtils.getJsonString(object.get("ResourceUrl")));	
	        item.setCreateTime(JsonUtils.getJsonString(object.get("CreateTime")));
	        item.setFilePath(JsonUtils.getJsonString(object.get("FilePath")));
	        item.setRid(JsonUtils.getJsonInt(object.get("rid")));
	        item.setRurl(JsonUtils.getJsonString(object.get("rurl")));
		} catch (Exception e) {
		}
		return item;
	}
	


}
