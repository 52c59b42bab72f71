/*
 * Models one supplier's part of an order: contract and shop details, money amounts, state,
 * billboard fields, and five nested lists for resources, design drafts, replies, comments and
 * resource send dates. getFromJsonObject copies the scalar fields first. It then walks each JSON
 * array and turns every element into a DesginInfo, CommentInfo or ResourceSendDateInfo through
 * that type's own getFromJsonObject. The list fields start null and are created by their getters
 * on first access, which the parser relies on when appending. OrderInfo calls this parser for each
 * entry of its sub-order array.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class PayOrderForSupplierInfo {
	
	int Id;
	String ContractUrl;
	/**
	 * Holds DesginInfo entries from the "ResInfo" array, the same element type as DesginUrl and
	 * ReplyUrl; it stays null until getResInfo is first called.
	 */
	ArrayList<DesginInfo> ResInfo;
	
	String SupplierContent;
	boolean IsResendResource;
	ArrayList<DesginInfo> DesginUrl;// 设计稿地址
	String DesignContent;// 设计说明
	/**
	 * Filled with DesginInfo elements from the "ReplyUrl" array; like the other lists, it stays
	 * null until its getter runs.
	 */
	ArrayList<DesginInfo> ReplyUrl;
	int OrderId;
	int SupplierId;
	String ShopName;
	String ShopAddress;
	String LogoImg;
	String BannerImg;
	String ServiceTel;
	int PayOrderForSupplierMoney;
	int OriMoney;
	int State;
	String CreateTime;
	boolean  IsDrawee;
	/**
	 * This list shares its setter name with the IsOrderComment flag: setOrderComment(ArrayList)
	 * sets this list, while setOrderComment(boolean) sets the flag.
	 */
	ArrayList<CommentInfo> OrderComment;
	boolean  IsOrderComment;
	/**
	 * Entries come from ResourceSendDateInfo.getFromJsonObject; the field stays null until
	 * getResourceSendDateinfo is called.
	 */
	ArrayList<ResourceSendDateInfo> ResourceSendDateinfo;
	
	
	
	String BillboardName;
	String Photo;
	String PhotoForList;
	String Address;
	int BillboardNum;	
	boolean IsDelayFinishTime;
	float FinishOutTime;
	String FinishTime;
	/**
	 * Unlike the flag in PayOrderDetailInfo, this one is also read from JSON, under the lowercase
	 * key "isSelect".
	 */
	boolean isSelect;
	
	/**
	 * Strings start empty, numbers and flags at zero or false, and all five lists at null; the
	 * list getters turn those nulls into empty lists.
	 */
	public PayOrderForSupplierInfo(){
		Id=0;
		ContractUrl="";
		ResInfo=null;
		
		SupplierContent="";
		IsResendResource=false;
		DesginUrl=null;
		DesignContent="";
		ReplyUrl=null;
		OrderId=0;
		SupplierId=0;
		ShopName="";
		ShopAddress="";
		LogoImg="";
		BannerImg="";
		ServiceTel="";
		
		PayOrderForSupplierMoney=0;
		OriMoney=0;
		State=0;
		CreateTime="";
		IsDrawee=false;
		OrderComment=null;
		IsOrderComment=false;
		ResourceSendDateinfo=null;
		
		BillboardName="";
		Photo="";
		PhotoForList="";
		Address="";
		BillboardNum=0;
		IsDelayFinishTime=false;
		FinishOutTime =0;
		FinishTime="";	
		isSelect=false;
	}
	
	

	

	public int getId() {
		return Id;
	}





	public void setId(int id) {
		Id = id;
	}





	public int getSupplierId() {
		return SupplierId;
	}





	public void setSupplierId(int supplierId) {
		SupplierId = supplierId;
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





	public String getLogoImg() {
		return LogoImg;
	}





	public void setLogoImg(String logoImg) {
		LogoImg = logoImg;
	}





	public String getBannerImg() {
		return BannerImg;
	}





	public void setBannerImg(String bannerImg) {
		BannerImg = bannerImg;
	}





	public int getState() {
		return State;
	}





	public void setState(int state) {
		State = state;
	}





	public String getCreateTime() {
		return CreateTime;
	}





	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}





	public String getDesignContent() {
		return DesignContent;
	}





	public void setDesignContent(String designContent) {
		DesignContent = designContent;
	}





	/**
	 * Lazy like the other list getters: the first call on null stores a new empty list, so callers
	 * and the parser share one instance. For example, getOrderComment().add(c) on a fresh object
	 * leaves a one-element list in the field.
	 */
	public ArrayList<CommentInfo> getOrderComment() {
		if(OrderComment==null){
			OrderComment=new ArrayList<CommentInfo>();
		}
		return OrderComment;
	}





	/**
	 * Accepts null; the next getOrderComment call then replaces it with an empty list.
	 */
	public void setOrderComment(ArrayList<CommentInfo> orderComment) {
		OrderComment = orderComment;
	}





	public int getOrderId() {
		return OrderId;
	}





	public void setOrderId(int orderId) {
		OrderId = orderId;
	}





	public String getServiceTel() {
		return ServiceTel;
	}





	public void setServiceTel(String serviceTel) {
		ServiceTel = serviceTel;
	}





	public ArrayList<DesginInfo> getDesginUrl() {
		if(DesginUrl==null){
			DesginUrl=new ArrayList<DesginInfo>();
		}
		return DesginUrl;
	}





	public void setDesginUrl(ArrayList<DesginInfo> desginUrl) {
		DesginUrl = desginUrl;
	}





	public ArrayList<DesginInfo> getReplyUrl() {
		if(ReplyUrl==null){
			ReplyUrl=new ArrayList<DesginInfo>();
		}
		return ReplyUrl;
	}





	public void setReplyUrl(ArrayList<DesginInfo> replyUrl) {
		ReplyUrl = replyUrl;
	}





	public String getContractUrl() {
		return ContractUrl;
	}





	public void setContractUrl(String contractUrl) {
		ContractUrl = contractUrl;
	}





	public ArrayList<DesginInfo> getResInfo() {
		if(ResInfo==null){
			ResInfo=new ArrayList<DesginInfo>();
		}
		return ResInfo;
	}





	public void setResInfo(ArrayList<DesginInfo> resInfo) {
		ResInfo = resInfo;
	}





	public String getSupplierContent() {
		return SupplierContent;
	}

	public void setSupplierContent(String supplierContent) {
		SupplierContent = supplierContent;
	}

	public boolean isResendResource() {
		return IsResendResource;
	}

	public void setResendResource(boolean isResendResource) {
		IsResendResource = isResendResource;
	}

	public int getPayOrderForSupplierMoney() {
		return PayOrderForSupplierMoney;
	}

	public void setPayOrderForSupplierMoney(int payOrderForSupplierMoney) {
		PayOrderForSupplierMoney = payOrderForSupplierMoney;
	}

	public int getOriMoney() {
		return OriMoney;
	}

	public void setOriMoney(int oriMoney) {
		OriMoney = oriMoney;
	}
	
	public boolean isDrawee() {
		return IsDrawee;
	}

	public void setDrawee(boolean isDrawee) {
		IsDrawee = isDrawee;
	}

	public boolean isOrderComment() {
		return IsOrderComment;
	}

	/**
	 * This overload of setOrderComment sets the boolean IsOrderComment, not the comment list; the
	 * parser calls it with the "IsOrderComment" value.
	 */
	public void setOrderComment(boolean isOrderComment) {
		IsOrderComment = isOrderComment;
	}

	public ArrayList<ResourceSendDateInfo> getResourceSendDateinfo() {
		if(ResourceSendDateinfo==null){
			ResourceSendDateinfo=new ArrayList<ResourceSendDateInfo>();
		}
		return ResourceSendDateinfo;
	}

	public void setResourceSendDateinfo(
			ArrayList<ResourceSendDateInfo> resourceSendDateinfo) {
		ResourceSendDateinfo = resourceSendDateinfo;
	}
	
	
	public String getBillboardName() {
		return BillboardName;
	}

	public void setBillboardName(String billboardName) {
		BillboardName = billboardName;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	public String getPhotoForList() {
		return PhotoForList;
	}

	public void setPhotoForList(String photoForList) {
		PhotoForList = photoForList;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public int getBillboardNum() {
		return BillboardNum;
	}

	public void setBillboardNum(int billboardNum) {
		BillboardNum = billboardNum;
	}
	
	public boolean isDelayFinishTime() {
		return IsDelayFinishTime;
	}

	public void setDelayFinishTime(boolean isDelayFinishTime) {
		IsDelayFinishTime = isDelayFinishTime;
	}

	public float getFinishOutTime() {
		return FinishOutTime;
	}

	public void setFinishOutTime(float finishOutTime) {
		FinishOutTime = finishOutTime;
	}

	public String getFinishTime() {
		return FinishTime;
	}

	public void setFinishTime(String finishTime) {
		FinishTime = finishTime;
	}
	
	
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}




	/**
	 * Scalar fields are read first, then the arrays in this order: ResInfo, OrderComment,
	 * ResourceSendDateinfo, DesginUrl, ReplyUrl, all inside one try. Any exception abandons the
	 * rest. For example, an exception inside the OrderComment loop keeps ResInfo and the comments
	 * added so far, but leaves the last three lists unset. A null object throws on its first get,
	 * and the all-default instance comes back.
	 */
	public static PayOrderForSupplierInfo getFromJsonObject(JsonObject object) {
		PayOrderForSupplierInfo item = new PayOrderForSupplierInfo();
		try {
			item.setId(JsonUtils.getJsonInt(object.get("Id")));
			item.setContractUrl(JsonUtils.getJsonString(object.get("ContractUrl")));
			item.setSupplierId(JsonUtils.getJsonInt(object.get("SupplierId")));
			item.setOrderId(JsonUtils.getJsonInt(object.get("OrderId")));
			item.setShopName(JsonUtils.getJsonString(object.get("ShopName")));
			item.setShopAddress(JsonUtils.getJsonString(object.get("ShopAddress")));
			item.setLogoImg(JsonUtils.getJsonString(object.get("LogoImg")));
			item.setBannerImg(JsonUtils.getJsonString(object.get("BannerImg")));
			item.setState(JsonUtils.getJsonInt(object.get("State")));
			item.setCreateTime(JsonUtils.getJsonString(object.get("CreateTime")));
			item.setDrawee(JsonUtils.getJsonBoolean(object.get("IsDrawee")));	
			item.setServiceTel(JsonUtils.getJsonString(object.get("ServiceTel")));
			item.setSupplierContent(JsonUtils.getJsonString(object.get("SupplierContent")));
			item.setResendResource(JsonUtils.getJsonBoolean(object.get("IsResendResource")));
			item.setDesignContent(JsonUtils.getJsonString(object.get("DesignContent")));
			item.setPayOrderForSupplierMoney(JsonUtils.getJsonInt(object.get("PayOrderForSupplierMoney")));
			item.setOriMoney(JsonUtils.getJsonInt(object.get("OriMoney")));
			item.setOrderComment(JsonUtils.getJsonBoolean(object.get("IsOrderComment")));
			
			
			item.setBillboardName(JsonUtils.getJsonString(object.get("BillboardName")));
			item.setPhoto(JsonUtils.getJsonString(object.get("Photo")));
			item.setPhotoForList(JsonUtils.getJsonString(object.get("PhotoForList")));
			item.setAddress(JsonUtils.getJsonString(object.get("Address")));
			item.setBillboardNum(JsonUtils.getJsonInt(object.get("BillboardNum")));
			item.setDelayFinishTime(JsonUtils.getJsonBoolean(object.get("IsDelayFinishTime")));
			item.setFinishOutTime(JsonUtils.getJsonFloat(object.get("FinishOutTime")));
			item.setFinishTime(JsonUtils.getJsonString(object.get("FinishTime")));
			item.setSelect(JsonUtils.getJsonBoolean(object.get("isSelect")));
			
	        JsonArray infoarrayResInfo =JsonUtils.getJsonArray(object.get("ResInfo"));
	        // Only a non-empty array enters the loop. Each element is appended through getResInfo,
	        // which allocates the list on the first add, so an absent array leaves the field null.
	        if(infoarrayResInfo!=null && infoarrayResInfo.size()!=0){
	        	for (int i = 0; i < infoarrayResInfo.size(); i++) {
					JsonObject detailObj = JsonUtils.getJsonObject(infoarrayResInfo.get(i));
					item.getResInfo().add(DesginInfo.getFromJsonObject(detailObj));						
				}
	        }
	        
	        JsonArray infoarrayOrderComment =JsonUtils.getJsonArray(object.get("OrderComment"));
	        if(infoarrayOrderComment!=null && infoarrayOrderComment.size()!=0){
	        	for (int i = 0; i < infoarrayOrderComment.size(); i++) {
	        		JsonObject detailObj = JsonUtils.getJsonObject(infoarrayOrderComment.get(i));
					item.getOrderComment().add(CommentInfo.getFromJsonObject(detailObj));						
				}
	        }
	        
	        // The key keeps the lowercase i of the field name, so a member spelled
	        // "ResourceSendDateInfo" would not be found.
	        JsonArray infoarrayResourceSendDate =JsonUtils.getJsonArray(object.get("ResourceSendDateinfo"));
	        if(infoarrayResourceSendDate!=null && infoarrayResourceSendDate.size()!=0){
	        	for (int i = 0; i < infoarrayResourceSendDate.size(); i++) {
	        		JsonObject detailObj = JsonUtils.getJsonObject(infoarrayResourceSendDate.get(i));
					item.getResourceSendDateinfo().add(ResourceSendDateInfo.getFromJsonObject(detailObj));						
				}
	        }
			
			
	        // DesginUrl here and ReplyUrl below reuse DesginInfo's parser, so the three DesginInfo
	        // lists hold the same shape of element and differ only in their source key.
	        JsonArray infoarrayDesginUrl =JsonUtils.getJsonArray(object.get("DesginUrl"));
	        if(infoarrayDesginUrl!=null && infoarrayDesginUrl.size()!=0){
	        	for (int i = 0; i < infoarrayDesginUrl.size(); i++) {
	        		JsonObject detailObj = JsonUtils.getJsonObject(infoarrayDesginUrl.get(i));
					item.getDesginUrl().add(DesginInfo.getFromJsonObject(detailObj));						
				}
	        }
	        
	        JsonArray infoarrayReplyUrl =JsonUtils.getJsonArray(object.get("ReplyUrl"));
	        if(infoarrayReplyUrl!=null && infoarrayReplyUrl.size()!=0){
	        	for (int i = 0; i < infoarrayReplyUrl.size(); i++) {
					JsonObject detailObj = JsonUtils.getJsonObject(infoarrayReplyUrl.get(i));
					item.getReplyUrl().add(DesginInfo.getFromJsonObject(detailObj));						
				}
	        }
			
		} catch (Exception e) {
		}
		return item;
	}
	

}
