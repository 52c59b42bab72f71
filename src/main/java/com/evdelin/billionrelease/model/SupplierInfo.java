/*
 * Holds one supplier shop's record (identity and contact strings, several int weights and counts,
 * image fields, a list of SiteInfo entries and a date range) and builds it from a Gson JsonObject.
 * getFromJsonObject fills a new instance key by key through JsonUtils. It appends one SiteInfo per
 * array element to the lazily created list, and reads the last four keys only when they are
 * present. clone returns a shallow copy that shares that list with its source.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Implementing Cloneable is what lets super.clone in clone succeed; without it Object.clone throws
 * CloneNotSupportedException and clone would return null.
 */
public class SupplierInfo implements Cloneable{
	int Id=0;
	String LoginName="";
	String ShopName="";
	String ShopAddress="";
	String ShopIdCard="";
	String SecretKey="";
	int Weight=0;
	int BillboardNum=0;
	int CommentWeight=0;
	int UserSetWeight=0;
	String LogoImg="";
	String Description="";
	String BannerImg="";
	String ServiceTel="";
	int SalesNum=0;
	boolean IsAuthentication=false;
	String TagContent="";
	int Stars=0;
	/**
	 * Has no initializer, so it is false by Java default and stays false when the JSON has no
	 * isSelectShop key.
	 */
	boolean isSelectShop;
	/**
	 * Null until the first read through getBillboardlst; getFromJsonObject appends through that
	 * getter, so the list is created on demand.
	 */
	ArrayList<SiteInfo> billboardlst;
	String StartDate="";
	String EndDate="";
	int numDate=0;
	
	@Override
	public SupplierInfo clone() {
		SupplierInfo o = null;
		try {
			o = (SupplierInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getLoginName() {
		return LoginName;
	}
	public void setLoginName(String loginName) {
		LoginName = loginName;
	}
	public String getShopName() {
		return ShopName;
	}
	public void setShopName(String shopName) {
		ShopName = shopName;
	}
	public String getShopAddress() {
		return ShopAddress;
	}
	public void setShopAddress(String shopAddress) {
		ShopAddress = shopAddress;
	}
	public String getShopIdCard() {
		return ShopIdCard;
	}
	public void setShopIdCard(String shopIdCard) {
		ShopIdCard = shopIdCard;
	}
	public String getSecretKey() {
		return SecretKey;
	}
	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}
	public int getWeight() {
		return Weight;
	}
	public void setWeight(int weight) {
		Weight = weight;
	}
	public int getBillboardNum() {
		return BillboardNum;
	}
	public void setBillboardNum(int billboardNum) {
		BillboardNum = billboardNum;
	}
	public int getCommentWeight() {
		return CommentWeight;
	}
	public void setCommentWeight(int commentWeight) {
		CommentWeight = commentWeight;
	}
	public int getUserSetWeight() {
		return UserSetWeight;
	}
	public void setUserSetWeight(int userSetWeight) {
		UserSetWeight = userSetWeight;
	}
	public String getLogoImg() {
		return LogoImg;
	}
	public void setLogoImg(String logoImg) {
		LogoImg = logoImg;
	}
	public String getDescription() {
		return Description;
	}
	public void setDescription(String description) {
		Description = description;
	}
	public String getBannerImg() {
		return BannerImg;
	}
	public void setBannerImg(String bannerImg) {
		BannerImg = bannerImg;
	}
	public String getServiceTel() {
		return ServiceTel;
	}
	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}
	public int getSalesNum() {
		return SalesNum;
	}
	public void setSalesNum(int salesNum) {
		SalesNum = salesNum;
	}
	public boolean isAuthentication() {
		return IsAuthentication;
	}
	public void setAuthentication(boolean authentication) {
		IsAuthentication = authentication;
	}
	public boolean isSelectShop() {
		return isSelectShop;
	}
	public void setSelectShop(boolean isSelectShop) {
		this.isSelectShop = isSelectShop;
	}
	/**
	 * Creates and stores an empty list on first call, so it never returns null, even after
	 * setBillboardlst(null); callers may add to the returned list directly.
	 */
	public ArrayList<SiteInfo> getBillboardlst() {
		if(billboardlst==null)
			billboardlst  = new ArrayList<SiteInfo>();
		return billboardlst;
	}
	/**
	 * Stores the caller's list itself, not a copy, so later changes the caller makes to that list
	 * show here.
	 */
	public void setBillboardlst(ArrayList<SiteInfo> billboardlst) {
		this.billboardlst = billboardlst;
	}

	public String getStartDate() {
		return StartDate;
	}
	public void setStartDate(String startDate) {
		StartDate = startDate;
	}
	public String getEndDate() {
		return EndDate;
	}
	public void setEndDate(String endDate) {
		EndDate = endDate;
	}
	public int getNumDate() {
		return numDate;
	}
	public void setNumDate(int numDate) {
		this.numDate = numDate;
	}
	public String getTagContent() {
		return TagContent;
	}
	public void setTagContent(String tagContent) {
		TagContent = tagContent;
	}
	public int getStars() {
		return Stars;
	}
	public void setStars(int stars) {
		Stars = stars;
	}
	/**
	 * Fills a new instance in key order. If any step throws, the empty catch ends the reads and
	 * the object comes back with the fields set so far and defaults for the rest. A null jsonObj
	 * makes the first get throw NullPointerException, so a fully default instance is returned.
	 */
	public static SupplierInfo getFromJsonObject(JsonObject jsonObj){
		SupplierInfo item = new SupplierInfo();
		try{
			item.setId(JsonUtils.getJsonInt(jsonObj.get("Id")));
			item.setLoginName(JsonUtils.getJsonString(jsonObj.get("LoginName")));
			item.setShopName(JsonUtils.getJsonString(jsonObj.get("ShopName")));
			item.setShopAddress(JsonUtils.getJsonString(jsonObj.get("ShopAddress")));
			item.setShopIdCard(JsonUtils.getJsonString(jsonObj.get("ShopIdCard")));
			item.setSecretKey(JsonUtils.getJsonString(jsonObj.get("SecretKey")));
			item.setWeight(JsonUtils.getJsonInt(jsonObj.get("Weight")));
			item.setBillboardNum(JsonUtils.getJsonInt(jsonObj.get("BillboardNum")));
			item.setCommentWeight(JsonUtils.getJsonInt(jsonObj.get("CommentWeight")));
			item.setUserSetWeight(JsonUtils.getJsonInt(jsonObj.get("UserSetWeight")));
			item.setLogoImg(JsonUtils.getJsonString(jsonObj.get("LogoImg")));
			item.setDescription(JsonUtils.getJsonString(jsonObj.get("Description")));
			item.setBannerImg(JsonUtils.getJsonString(jsonObj.get("BannerImg")));
			item.setServiceTel(JsonUtils.getJsonString(jsonObj.get("ServiceTel")));
			item.setSalesNum(JsonUtils.getJsonInt(jsonObj.get("SalesNum")));
			item.setAuthentication(JsonUtils.getJsonBoolean(jsonObj.get("IsAuthentication")));
			item.setTagContent(JsonUtils.getJsonString(jsonObj.get("TagContent")));
			item.setStars(JsonUtils.getJsonInt(jsonObj.get("Stars")));
			// Elements are converted in array order and appended to the list that getBillboardlst
			// creates, so a three-element array yields SiteInfo entries at indexes 0 to 2. A
			// conversion that throws stops the loop and skips every later key.
			if(JsonUtils.getJsonArray(jsonObj.get("billboardlst"))!=null){
				JsonArray jonsArry = JsonUtils.getJsonArray(jsonObj.get("billboardlst"));
				for(int i=0;i<jonsArry.size();i++){
					JsonObject itemInfo = JsonUtils.getJsonObject(jonsArry.get(i));
					item.getBillboardlst().add(SiteInfo.getFromJsonObject(itemInfo));
				}
			}
			// Gson's get returns null only for an absent key, so these four fields keep their
			// defaults when the key is missing. An explicit JSON null is a JsonNull, passes the
			// check and is handed to JsonUtils.
			if(jsonObj.get("isSelectShop")!=null)
				item.setSelectShop(JsonUtils.getJsonBoolean(jsonObj.get("isSelectShop")));

			if(jsonObj.get("StartDate")!=null)
				item.setStartDate(JsonUtils.getJsonString(jsonObj.get("StartDate")));
			
			if(jsonObj.get("EndDate")!=null)
				item.setEndDate(JsonUtils.getJsonString(jsonObj.get("EndDate")));

			if(jsonObj.get("numDate")!=null)
				item.setNumDate(JsonUtils.getJsonInt(jsonObj.get("numDate")));
		}catch(Exception ex){
			
		}
		return item;
	}
}
