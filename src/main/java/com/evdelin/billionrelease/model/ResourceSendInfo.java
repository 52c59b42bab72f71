/*
 * Models one resource booking record: scalar ids, type, creation and audit times, audit and delete
 * flags, a list of SiteInfo entries and a list of ResourceSendDateInfo schedule entries.
 * getFromJsonObject reads the scalars first. It then walks the "ResourceSendDetaillst" and
 * "ResourceSendDateinfo" arrays, hands each element to the nested type's own factory, and appends
 * the result through the lazy list getters.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ResourceSendInfo{
	ArrayList<SiteInfo> ResourceSendDetaillst;
	/**
	 * Creates the list on first call when it is null, including after
	 * setResourceSendDetaillst(null). It returns the stored list itself, so adding to the returned
	 * list changes this object; getResourceSendDateinfo works the same way.
	 */
	public ArrayList<SiteInfo> getResourceSendDetaillst() {
		if(ResourceSendDetaillst==null){
			ResourceSendDetaillst = new ArrayList<SiteInfo>();
		}
		return ResourceSendDetaillst;
	}

	public void setResourceSendDetaillst(ArrayList<SiteInfo> resourceSendDetaillst) {
		ResourceSendDetaillst = resourceSendDetaillst;
	}

	public ArrayList<ResourceSendDateInfo> getResourceSendDateinfo() {
		if(ResourceSendDateinfo==null){
			ResourceSendDateinfo = new ArrayList<ResourceSendDateInfo>();
		}
		return ResourceSendDateinfo;
	}

	public void setResourceSendDateinfo(ArrayList<ResourceSendDateInfo> resourceSendDateinfo) {
		ResourceSendDateinfo = resourceSendDateinfo;
	}

	ArrayList<ResourceSendDateInfo> ResourceSendDateinfo;
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public int getSendType() {
		return SendType;
	}
	public void setSendType(int sendType) {
		SendType = sendType;
	}
	public int getUserId() {
		return UserId;
	}
	public void setUserId(int userId) {
		UserId = userId;
	}
	public int getShopId() {
		return ShopId;
	}
	public void setShopId(int shopId) {
		ShopId = shopId;
	}
	public String getCreateTime() {
		return CreateTime;
	}
	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}
	public int getResId() {
		return ResId;
	}
	public void setResId(int resId) {
		ResId = resId;
	}
	public boolean isPass() {
		return isPass;
	}
	public void setPass(boolean isPass) {
		this.isPass = isPass;
	}
	public String getPassTime() {
		return PassTime;
	}
	public void setPassTime(String passTime) {
		PassTime = passTime;
	}
	int Id=0;   		// 保存后的id号
	int SendType=0;    	//类型

	int UserId=0; 		// 用户id
	int ShopId=0;       // 店铺id
	String CreateTime=""; 	// 创建时间
	int ResId=0;  		// 预约后返回的资源库id
	boolean isPass=false;   //是否审核
	String PassTime="";     // 审核时间
	boolean isDelete=false; // 是否删除	
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	
	/**
	 * Keys are read in a fixed order inside one try, and the first exception skips everything
	 * after it before the empty catch returns what was filled. For example, a failure while
	 * reading "ResourceSendDetaillst" means the date array is never read, so
	 * getResourceSendDateinfo later returns an empty list.
	 */
	public static ResourceSendInfo getFromJsonObject(JsonObject obj){
		ResourceSendInfo info=new ResourceSendInfo();
		try {			
			info.setId(JsonUtils.getJsonInt(obj.get("Id")));
			info.setSendType(JsonUtils.getJsonInt(obj.get("SendType")));
			info.setUserId(JsonUtils.getJsonInt(obj.get("UserId")));
			info.setShopId(JsonUtils.getJsonInt(obj.get("ShopId")));
			info.setCreateTime(JsonUtils.getJsonString(obj.get("CreateTime")));
			info.setResId(JsonUtils.getJsonInt(obj.get("ResId")));
			
			// setPass takes a primitive boolean, so a null from getJsonBoolean would throw on
			// unboxing here, and the catch would then skip PassTime, isDelete and both arrays.
			info.setPass(JsonUtils.getJsonBoolean(obj.get("isPass")));
			info.setPassTime(JsonUtils.getJsonString(obj.get("PassTime")));
			info.setDelete(JsonUtils.getJsonBoolean(obj.get("isDelete")));
			
			JsonArray detailArray = JsonUtils.getJsonArray(obj.get("ResourceSendDetaillst"));
			// A null or empty array adds nothing, so the list field stays null until a getter
			// creates it empty.
			if (detailArray != null && detailArray.size() != 0) {
				for (int i = 0; i < detailArray.size(); i++) {
					JsonObject objnew = JsonUtils.getJsonObject(detailArray.get(i));
					// SiteInfo.getFromJsonObject wraps its own reads in a try, so an element it
					// cannot read, even a null object, still adds a default-filled SiteInfo rather
					// than stopping this loop.
					SiteInfo ob = SiteInfo.getFromJsonObject(objnew);
					info.getResourceSendDetaillst().add(ob);
				}
			}
			
			JsonArray dateArray = JsonUtils.getJsonArray(obj.get("ResourceSendDateinfo"));
			if (dateArray != null && dateArray.size() != 0) {
				for (int i = 0; i < dateArray.size(); i++) {
					JsonObject objnew = JsonUtils.getJsonObject(dateArray.get(i));
					ResourceSendDateInfo ob = ResourceSendDateInfo.getFromJsonObject(objnew);
					info.getResourceSendDateinfo().add(ob);
				}
			}
		} catch (Exception e) {			
		}
		return info;
	}
}
