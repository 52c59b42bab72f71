/*
 * Holds one image's creation time and resource path, both strings filled from the CreateTime and
 * ResPath keys.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ImgInfo {
	String CreateTime = "";
	String ResPath = "";

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getResPath() {
		return ResPath;
	}

	public void setResPath(String resPath) {
		ResPath = resPath;
	}

	/**
	 * If reading CreateTime throws, ResPath is never read and both stay empty strings.
	 */
	public static ImgInfo getFromJsonObject(JsonObject jo) {
		ImgInfo imgInfo = new ImgInfo();
		try {
			imgInfo.setCreateTime(JsonUtils.getJsonString(jo.get("CreateTime")));
			imgInfo.setResPath(JsonUtils.getJsonString(jo.get("ResPath")));
		} catch (Exception e) {
		}
		return imgInfo;
	}
}
