/*
 * Holds a notice's title, content and creation time as strings, built from the Title, Content and
 * CreateTime keys.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class NoticeDetail {
	String Title = "";
	String Content = "";
	String CreateTime = "";

	/**
	 * Keys are read in the order Title, Content, CreateTime; an exception at any step returns the
	 * object with that field and the later ones still empty.
	 */
	public static NoticeDetail getFromJsonObject(JsonObject jo) {
		NoticeDetail noticeDetail = new NoticeDetail();
		try {
			noticeDetail.setTitle(JsonUtils.getJsonString(jo.get("Title")));
			noticeDetail.setContent(JsonUtils.getJsonString(jo.get("Content")));
			noticeDetail.setCreateTime(JsonUtils.getJsonString(jo
					.get("CreateTime")));
		} catch (Exception e) {
		}
		return noticeDetail;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

}
