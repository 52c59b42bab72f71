/*
 * Holds a design's width and height as floats plus several link strings and two ints, all filled
 * from same-named JSON keys by the static factory.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class DesginInfo {
	/**
	 * Both dimensions are floats read with getJsonFloat, unlike rid and rtype, which are read as
	 * ints.
	 */
	float Width = 0;
	float Height = 0;
	String DesginUrl = "";
	String ReplyUrl = "";
	int rid = 0;
	String rurl = "";
	/**
	 * Any int the JSON carries is stored as-is; nothing here limits it to the values noted in the
	 * factory.
	 */
	int rtype = 0;

	public float getWidth() {
		return Width;
	}

	public void setWidth(float width) {
		Width = width;
	}

	public float getHeight() {
		return Height;
	}

	public void setHeight(float height) {
		Height = height;
	}

	public String getDesginUrl() {
		return DesginUrl;
	}

	public void setDesginUrl(String desginUrl) {
		DesginUrl = desginUrl;
	}

	public String getReplyUrl() {
		return ReplyUrl;
	}

	public void setReplyUrl(String replyUrl) {
		ReplyUrl = replyUrl;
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

	public int getRtype() {
		return rtype;
	}

	public void setRtype(int rtype) {
		this.rtype = rtype;
	}

	/**
	 * Fields are read top to bottom, Width first and rtype last, and the first exception ends
	 * parsing with the remaining fields at their defaults.
	 */
	public static DesginInfo getFromJsonObject(JsonObject jo) {
		DesginInfo desginInfo = new DesginInfo();
		try {
			desginInfo.setWidth(JsonUtils.getJsonFloat(jo.get("Width")));
			desginInfo.setHeight(JsonUtils.getJsonFloat(jo.get("Height")));
			desginInfo.setDesginUrl(JsonUtils.getJsonString(jo
					.get("DesginUrl")));
			desginInfo.setReplyUrl(JsonUtils.getJsonString(jo.get("ReplyUrl")));
			desginInfo.setRid(JsonUtils.getJsonInt(jo.get("rid"))); // 设计附件订单ID

			desginInfo.setRurl(JsonUtils.getJsonString(jo.get("rurl"))); // 确定的设计链接
			desginInfo.setRtype(JsonUtils.getJsonInt(jo.get("rtype"))); // 0:可修改
																		// 1:完成
		} catch (Exception e) {
		}
		return desginInfo;
	}
}
