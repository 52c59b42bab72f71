/*
 * Plain record of one contract, holding its id, link, shop name, logo, creation time, supplier id
 * and a selection flag, filled from same-named JSON keys by the static factory.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class ContractInfo {
	int Id = 0;
	String ContractUrl = "";
	String ShopName = "";
	/**
	 * Read from the isSelect key; its accessors are isSelect and setSelect, following the boolean
	 * property naming convention.
	 */
	boolean isSelect = false;
	String LogoImg = "";
	String CreateTime = "";
	int SupplierId = 0;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getContractUrl() {
		return ContractUrl;
	}

	public void setContractUrl(String contractUrl) {
		ContractUrl = contractUrl;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public String getLogoImg() {
		return LogoImg;
	}

	public void setLogoImg(String logoImg) {
		LogoImg = logoImg;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public int getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(int supplierId) {
		SupplierId = supplierId;
	}

	/**
	 * Each field is set in declaration order; if a read throws, parsing stops there and the object
	 * is returned with the fields read so far, the rest keeping empty strings, zero or false.
	 */
	public static ContractInfo getFromJsonObject(JsonObject jo) {
		ContractInfo contractInfo = new ContractInfo();
		try {
			contractInfo.setId(JsonUtils.getJsonInt(jo.get("Id"))); 
			contractInfo.setContractUrl(JsonUtils.getJsonString(jo.get("ContractUrl")));  
			contractInfo.setShopName(JsonUtils.getJsonString(jo.get("ShopName"))); 
			contractInfo.setSelect(JsonUtils.getJsonBoolean(jo.get("isSelect"))); 
			contractInfo.setLogoImg(JsonUtils.getJsonString(jo.get("LogoImg"))); 
			contractInfo.setCreateTime(JsonUtils.getJsonString(jo.get("CreateTime"))); 
			contractInfo.setSupplierId(JsonUtils.getJsonInt(jo.get("SupplierId"))); 
		} catch (Exception e) {
		}
		return contractInfo;
	}
}
