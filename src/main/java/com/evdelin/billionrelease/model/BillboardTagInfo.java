/*
 * Holds four lists parsed from one JSON object, three of AdTagInfo and one of AreaInfo, each
 * filled by the static factory from the array under the key of the same name. Each getter creates
 * its list on first use, so callers get a non-null list even when nothing was parsed. The factory
 * reads the keys in a fixed order and stops at the first exception, returning the object with only
 * the lists parsed up to that point.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class BillboardTagInfo extends BasicData {
	/**
	 * Stays null until a getter or setter assigns it, so read it through getTfcjlst rather than
	 * directly to avoid handing null to callers.
	 */
	ArrayList<AdTagInfo> tfcjlst = null;
	ArrayList<AreaInfo> tfqylst = null;
	ArrayList<AdTagInfo> mjlst = null;
	ArrayList<AdTagInfo> pmlst = null;

	public ArrayList<AdTagInfo> getTfcjlst() {
		if (this.tfcjlst == null) {
			tfcjlst = new ArrayList<AdTagInfo>();
		}
		return tfcjlst;
	}

	/**
	 * Replaces the list outright; passing null is allowed, because the next get call then starts a
	 * fresh empty list.
	 */
	public void setTfcjlst(ArrayList<AdTagInfo> tfcjlst) {
		this.tfcjlst = tfcjlst;
	}

	public ArrayList<AreaInfo> getTfqylst() {
		if (this.tfqylst == null) {
			tfqylst = new ArrayList<AreaInfo>();
		}
		return tfqylst;
	}

	public void setTfqylst(ArrayList<AreaInfo> tfqylst) {
		this.tfqylst = tfqylst;
	}

	public ArrayList<AdTagInfo> getMjlst() {
		if (this.mjlst == null) {
			mjlst = new ArrayList<AdTagInfo>();
		}
		return mjlst;
	}

	public void setMjlst(ArrayList<AdTagInfo> mjlst) {
		this.mjlst = mjlst;
	}

	public ArrayList<AdTagInfo> getPmlst() {
		if (this.pmlst == null) {
			pmlst = new ArrayList<AdTagInfo>();
		}
		return pmlst;
	}

	public void setPmlst(ArrayList<AdTagInfo> pmlst) {
		this.pmlst = pmlst;
	}

	/**
	 * Each array element is turned into an object and appended through the getter, so the lists
	 * keep the JSON order; for example, three tags under tfcjlst yield three entries. An array
	 * that comes back null or empty leaves that list untouched.
	 */
	public static BillboardTagInfo getFromJsonObject(JsonObject jo) {
		BillboardTagInfo billboardTagInfo = new BillboardTagInfo();
		try {
			JsonArray tfcjlstJsonArray = JsonUtils.getJsonArray(jo
					.get("tfcjlst"));
			if (tfcjlstJsonArray != null && tfcjlstJsonArray.size() != 0) {
				for (int i = 0; i < tfcjlstJsonArray.size(); i++) {
					JsonObject tagJO = JsonUtils.getJsonObject(tfcjlstJsonArray
							.get(i));
					AdTagInfo adTagInfo = AdTagInfo.getFromJsonObject(tagJO);
					billboardTagInfo.getTfcjlst().add(adTagInfo);
				}
			}
			JsonArray tfqylstArray = JsonUtils
					.getJsonArray(jo.get("tfqylst"));
			if (tfqylstArray != null && tfqylstArray.size() != 0) {
				for (int i = 0; i < tfqylstArray.size(); i++) {
					JsonObject tagJO = JsonUtils
							.getJsonObject(tfqylstArray.get(i));
					AreaInfo areaInfo = AreaInfo.getFromJsonObject(tagJO);
					billboardTagInfo.getTfqylst().add(areaInfo);
				}
			}
			JsonArray mjlstArray = JsonUtils.getJsonArray(jo.get("mjlst"));
			if (mjlstArray != null && mjlstArray.size() != 0) {
				for (int i = 0; i < mjlstArray.size(); i++) {
					JsonObject tagJO = JsonUtils.getJsonObject(mjlstArray
							.get(i));
					AdTagInfo adTagInfo = AdTagInfo.getFromJsonObject(tagJO);
					billboardTagInfo.getMjlst().add(adTagInfo);
				}
			}
			JsonArray pmlstArray = JsonUtils.getJsonArray(jo.get("pmlst"));
			if (pmlstArray != null && pmlstArray.size() != 0) {
				for (int i = 0; i < pmlstArray.size(); i++) {
					JsonObject tagJO = JsonUtils.getJsonObject(pmlstArray
							.get(i));
					AdTagInfo adTagInfo = AdTagInfo.getFromJsonObject(tagJO);
					billboardTagInfo.getPmlst().add(adTagInfo);
				}
			}
		} catch (Exception e) {
		}
		return billboardTagInfo;
	}
}
