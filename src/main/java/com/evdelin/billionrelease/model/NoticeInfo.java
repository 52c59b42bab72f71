/*
 * Holds a lasttime string and a list of NoticeDetail entries, parsed from the lasttime and lst
 * keys, with the list created lazily by its getter.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class NoticeInfo {
	String lasttime = "";
	ArrayList<NoticeDetail> lst = null;

	public static NoticeInfo getFromJsonObject(JsonObject jo) {
		NoticeInfo noticeInfo = new NoticeInfo();
		try {
			// lasttime is read before the list, so it survives a failure while parsing the
			// entries.
			noticeInfo.setLasttime(JsonUtils.getJsonString(jo.get("lasttime")));
			JsonArray newsJsonArray = JsonUtils.getJsonArray(jo.get("lst"));
			// Each element becomes a NoticeDetail appended in array order; a null or empty array
			// leaves the list unallocated until getLst is called.
			if (newsJsonArray != null && newsJsonArray.size() != 0) {
				for (int i = 0; i < newsJsonArray.size(); i++) {
					JsonObject newsJO = JsonUtils.getJsonObject(newsJsonArray
							.get(i));
					NoticeDetail noticeDetail = NoticeDetail
							.getFromJsonObject(newsJO);
					noticeInfo.getLst().add(noticeDetail);
				}
			}
		} catch (Exception e) {

		}
		return noticeInfo;
	}

	public String getLasttime() {
		return lasttime;
	}

	public void setLasttime(String lasttime) {
		this.lasttime = lasttime;
	}

	public ArrayList<NoticeDetail> getLst() {
		if (this.lst == null) {
			lst = new ArrayList<NoticeDetail>();
		}
		return lst;
	}

	public void setLst(ArrayList<NoticeDetail> lst) {
		this.lst = lst;
	}

}
