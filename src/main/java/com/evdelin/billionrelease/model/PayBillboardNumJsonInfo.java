/*
 * Pairs a Bid with a BillboardNum count, parsed from a JSON object by getFromJsonObject; both
 * default to 0.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class PayBillboardNumJsonInfo {
	
	int Bid;
	int BillboardNum;
	
	public PayBillboardNumJsonInfo(){
		Bid=0;
		BillboardNum=0;
	}

	public int getBid() {
		return Bid;
	}

	public void setBid(int bid) {
		Bid = bid;
	}

	public int getBillboardNum() {
		return BillboardNum;
	}

	public void setBillboardNum(int billboardNum) {
		BillboardNum = billboardNum;
	}

	/**
	 * An exception from either read, including one from a null object, is swallowed, and the
	 * defaults or the values read so far are returned.
	 */
	public static PayBillboardNumJsonInfo getFromJsonObject(JsonObject object) {
		PayBillboardNumJsonInfo item = new PayBillboardNumJsonInfo();
		try {
	        item.setBid(JsonUtils.getJsonInt(object.get("Bid")));	
	        item.setBillboardNum(JsonUtils.getJsonInt(object.get("BillboardNum")));
		} catch (Exception e) {
		}
		return item;
	}
	
	

}
