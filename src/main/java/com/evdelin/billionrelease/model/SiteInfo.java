/*
 * Describes one site entry on offer: supplier and billboard ids, price and quantity, location,
 * images, pay mode, region codes, a daily start and end time split into hour and minute strings,
 * and purchase limits. It also carries four nested lists of tags, screens, schedule dates and
 * chosen times. getFromJsonObject copies the scalar keys through JsonUtils, then builds each
 * nested list by passing every array element to the AdTagInfo, ScreenInfo, ResourceSendDateInfo or
 * ResourceSendTimeInfo factory and appending through the lazy getters. SiteInfo is also the
 * element type of ResourceSendInfo's detail list.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class SiteInfo{
	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}



	/**
	 * Declared without an initializer, so it starts false; getFromJsonObject changes it only when
	 * the "isSelect" read yields a non-null value.
	 */
	boolean isSelect;
	
	public String getSupplierLogoImg() {
		return SupplierLogoImg;
	}

	public void setSupplierLogoImg(String supplierLogoImg) {
		SupplierLogoImg = supplierLogoImg;
	}



	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getBillboardName() {
		return BillboardName;
	}

	public void setBillboardName(String billboardName) {
		BillboardName = billboardName;
	}

	public int getMoney() {
		return Money;
	}

	public void setMoney(int money) {
		Money = money;
	}

	public int getNum() {
		return Num;
	}

	public void setNum(int num) {
		Num = num;
	}

	public int getSupplierChildId() {
		return SupplierChildId;
	}

	public void setSupplierChildId(int supplierChildId) {
		SupplierChildId = supplierChildId;
	}

	public double getGPS_X() {
		return GPS_X;
	}

	public void setGPS_X(double gPS_X) {
		GPS_X = gPS_X;
	}

	public double getGPS_Y() {
		return GPS_Y;
	}

	public void setGPS_Y(double gPS_Y) {
		GPS_Y = gPS_Y;
	}

	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

	public int getCommentWeight() {
		return CommentWeight;
	}

	public void setCommentWeight(int commentWeight) {
		CommentWeight = commentWeight;
	}

	int Id=0;					//id号
	String BillboardName="";
	/**
	 * Held as an int, so it carries no fractional part.
	 */
	int Money=0; 			    // 预计的总价
	int Num=0;  				// 购买的数量
	int SupplierChildId=0;
	double GPS_X=0;				// 经度
	double GPS_Y=0;				// 纬度
	String ShopName="";   		// 店铺名称
	String SupplierLogoImg="";  //储存图片的路径字符串
	String BannerImgUrl="";
	int CommentWeight=0;		// 评论的加权
	String Photo="";			//供应商图片路径		
	
	/**
	 * Creates the tag list when it is null and returns the stored list itself, so callers adding
	 * to it modify this object; getScreeninfo, getResourceSendDateinfo and getUserTime follow the
	 * same pattern.
	 */
	public ArrayList<AdTagInfo> getTaginfo() {
		if(Taginfo==null){
			Taginfo = new ArrayList<AdTagInfo>();
		}
		return Taginfo;
	}

	public void setTaginfo(ArrayList<AdTagInfo> taginfo) {
		Taginfo = taginfo;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	ArrayList<AdTagInfo> Taginfo;//供应商标签信息		

	public ArrayList<ScreenInfo> getScreeninfo() {
		if(screeninfo==null){
			screeninfo = new ArrayList<ScreenInfo>();
		}
		return screeninfo;
	}

	public void setScreeninfo(ArrayList<ScreenInfo> screeninfo) {
		this.screeninfo = screeninfo;
	}

	ArrayList<ScreenInfo> screeninfo;//屏幕	
	
	public String getPayMode() {
		return PayMode;
	}

	public void setPayMode(String payMode) {
		PayMode = payMode;
	}

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public String getCityCode() {
		return CityCode;
	}

	public void setCityCode(String cityCode) {
		CityCode = cityCode;
	}

	public String getProvinceCode() {
		return ProvinceCode;
	}

	public void setProvinceCode(String provinceCode) {
		ProvinceCode = provinceCode;
	}

	public String getAreaCode() {
		return AreaCode;
	}

	public void setAreaCode(String areaCode) {
		AreaCode = areaCode;
	}

	public String getStartTimeHour() {
		return StartTimeHour;
	}

	public void setStartTimeHour(String startTimeHour) {
		StartTimeHour = startTimeHour;
	}

	public String getStartTimeMinute() {
		return StartTimeMinute;
	}

	public void setStartTimeMinute(String startTimeMinute) {
		StartTimeMinute = startTimeMinute;
	}

	public String getEndTimeHour() {
		return EndTimeHour;
	}

	public void setEndTimeHour(String endTimeHour) {
		EndTimeHour = endTimeHour;
	}

	public String getEndTimeMinute() {
		return EndTimeMinute;
	}

	public void setEndTimeMinute(String endTimeMinute) {
		EndTimeMinute = endTimeMinute;
	}

	public String getCreateTime() {
		return CreateTime;
	}

	public void setCreateTime(String createTime) {
		CreateTime = createTime;
	}

	public String getLastUpdatTime() {
		return LastUpdatTime;
	}

	public void setLastUpdatTime(String lastUpdatTime) {
		LastUpdatTime = lastUpdatTime;
	}

	String PayMode="";
	String Address="";			// 供应商地址信息
	String CityCode="";			// 市编号
	String ProvinceCode="";		// 省编号
	String AreaCode="";			// 地区编号
	/**
	 * The time of day is kept as separate hour and minute strings rather than numbers, so any
	 * comparison or arithmetic needs parsing first.
	 */
	String StartTimeHour="";	// 开始时间小时
	String StartTimeMinute="";	// 开始时间分钟
	String EndTimeHour="";		// 结束时间小时
	String EndTimeMinute="";	// 结束时间分钟
	String CreateTime="";		// 创建时间
	String LastUpdatTime="";	// 上次更新时间
	public int getBillboardId() {
		return BillboardId;
	}

	public void setBillboardId(int billboardId) {
		BillboardId = billboardId;
	}

	public int getUCId() {
		return UCId;
	}

	public void setUCId(int uCId) {
		UCId = uCId;
	}

	public int getBType() {
		return BType;
	}

	public void setBType(int bType) {
		BType = bType;
	}

	public String getPayModeBeginDate() {
		return PayModeBeginDate;
	}

	public void setPayModeBeginDate(String payModeBeginDate) {
		PayModeBeginDate = payModeBeginDate;
	}

	public String getEndUseTime() {
		return EndUseTime;
	}

	public void setEndUseTime(String endUseTime) {
		EndUseTime = endUseTime;
	}

	public int getMinBuyNum() {
		return MinBuyNum;
	}

	public void setMinBuyNum(int minBuyNum) {
		MinBuyNum = minBuyNum;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public int getBillboardNum() {
		return BillboardNum;
	}

	public void setBillboardNum(int billboardNum) {
		BillboardNum = billboardNum;
	}

	public String getSelectDatesInfo() {
		return SelectDatesInfo;
	}

	public void setSelectDatesInfo(String selectDatesInfo) {
		SelectDatesInfo = selectDatesInfo;
	}

	/**
	 * This per-site schedule list is separate from the list of the same name in ResourceSendInfo,
	 * so one booking can carry dates at both levels.
	 */
	public ArrayList<ResourceSendDateInfo> getResourceSendDateinfo() {
		if(ResourceSendDateinfo==null){
			ResourceSendDateinfo = new ArrayList<ResourceSendDateInfo>();
		}
		return ResourceSendDateinfo;
	}

	public void setResourceSendDateinfo(
			ArrayList<ResourceSendDateInfo> resourceSendDateinfo) {
		ResourceSendDateinfo = resourceSendDateinfo;
	}

	int BillboardId=0;			// 广告供应商的id号
	int UCId=0; 				// 广告包的id号
	int BType=0;       			// 0代表直接科学计算个数   1代表是包短信
	String PayModeBeginDate=""; //购买开始时间
	String EndUseTime="";       //结束使用时间
	int MinBuyNum=0;    		// 起购个数
	int MinBuyCycle=0;          //起购周期
	
	String Content="";          // 包短信的内容
	int BillboardNum=0; 		// 创建总数
	public ArrayList<ResourceSendTimeInfo> getUserTime() {
		if(UserTime==null){
			UserTime = new ArrayList<ResourceSendTimeInfo>();
		}
		return UserTime;
	}

	public void setUserTime(ArrayList<ResourceSendTimeInfo> userTime) {
		UserTime = userTime;
	}

	String SelectDatesInfo=""; 	//存储由用户先前选择的购买时间
	ArrayList<ResourceSendDateInfo> ResourceSendDateinfo;								 //档期信息
	ArrayList<ResourceSendTimeInfo> UserTime;									     //获得所选日期的详细时间
	int Stars=0;	//评分



	public String getBannerImgUrl() {
		return BannerImgUrl;
	}

	public void setBannerImgUrl(String bannerImgUrl) {
		BannerImgUrl = bannerImgUrl;
	}



	public int getMinBuyCycle() {
		return MinBuyCycle;
	}

	public void setMinBuyCycle(int minBuyCycle) {
		MinBuyCycle = minBuyCycle;
	}



	public int getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(int supplierId) {
		SupplierId = supplierId;
	}

	int SupplierId=0;		//供应商的id号
	
	public int getStars() {
		return Stars;
	}

	public void setStars(int stars) {
		Stars = stars;
	}

	public int getShowtooltip() {
		return showtooltip;
	}

	public void setShowtooltip(int showtooltip) {
		this.showtooltip = showtooltip;
	}



	int showtooltip=0; //1说明包短信		
	
	
	/**
	 * Keys are read in a fixed order inside one try, and the first exception skips every later
	 * key, prints its stack trace and still returns the partly filled object. For example, a
	 * failure on "Taginfo" leaves Photo, screeninfo, the region and time fields and every later
	 * field at their defaults.
	 */
	public static SiteInfo getFromJsonObject(JsonObject obj){
		SiteInfo info=new SiteInfo();
		try {
			info.setId(JsonUtils.getJsonInt(obj.get("Id")));
			info.setSupplierId(JsonUtils.getJsonInt(obj.get("SupplierId")));

			// BillboardId and UCId are read only when the key exists, so an absent key keeps 0 and
			// never reaches getJsonInt; the other int keys are passed to it unguarded.
			if (obj.get("BillboardId") != null) {
				info.setBillboardId(JsonUtils.getJsonInt(obj.get("BillboardId")));
			}
			
			if (obj.get("UCId") != null) {
				info.setUCId(JsonUtils.getJsonInt(obj.get("UCId")));
			}
			
			info.setBillboardName(JsonUtils.getJsonString(obj.get("BillboardName")));
			info.setMoney(JsonUtils.getJsonInt(obj.get("Money")));
			info.setNum(JsonUtils.getJsonInt(obj.get("Num")));
			info.setSupplierChildId(JsonUtils.getJsonInt(obj.get("SupplierChildId")));
			info.setGPS_X(JsonUtils.getJsonDouble(obj.get("GPS_X")));
			info.setGPS_Y(JsonUtils.getJsonDouble(obj.get("GPS_Y")));
			info.setShopName(JsonUtils.getJsonString(obj.get("ShopName")));
			info.setSupplierLogoImg(JsonUtils.getJsonString(obj.get("SupplierLogoImg")));
			info.setBannerImgUrl(JsonUtils.getJsonString(obj.get("BannerImgUrl")));
			info.setCommentWeight(JsonUtils.getJsonInt(obj.get("CommentWeight")));
			info.setStars(JsonUtils.getJsonInt(obj.get("Stars")));
			info.setShowtooltip(JsonUtils.getJsonInt(obj.get("showtooltip")));
			
			// A null or empty array adds nothing; each element goes through
			// AdTagInfo.getFromJsonObject and is appended in array order via getTaginfo, which
			// creates the list on first use.
			JsonArray tagArray = JsonUtils.getJsonArray(obj.get("Taginfo"));			
			if (tagArray != null && tagArray.size() != 0) {
				for (int i = 0; i < tagArray.size(); i++) {
					JsonObject objnew = JsonUtils.getJsonObject(tagArray.get(i));
					AdTagInfo ob = AdTagInfo.getFromJsonObject(objnew);
					info.getTaginfo().add(ob);
				}
			}
			info.setPhoto(JsonUtils.getJsonString(obj.get("Photo")));
			
			JsonArray screenArray = JsonUtils.getJsonArray(obj.get("screeninfo"));
			if (screenArray != null && screenArray.size() != 0) {
				for (int i = 0; i < screenArray.size(); i++) {
					JsonObject objnew = JsonUtils.getJsonObject(screenArray.get(i));
					// ScreenInfo's factory catches its own exceptions, so even an unreadable
					// element adds a default ScreenInfo and the loop carries on.
					ScreenInfo ob = ScreenInfo.getFromJsonObject(objnew);
					info.getScreeninfo().add(ob);
				}
			}		
			info.setPayMode(JsonUtils.getJsonString(obj.get("PayMode")));
			info.setAddress(JsonUtils.getJsonString(obj.get("Address")));
			info.setCityCode(JsonUtils.getJsonString(obj.get("CityCode")));
			info.setProvinceCode(JsonUtils.getJsonString(obj.get("ProvinceCode")));
			info.setAreaCode(JsonUtils.getJsonString(obj.get("AreaCode")));
			info.setStartTimeHour(JsonUtils.getJsonString(obj.get("StartTimeHour")));
			info.setStartTimeMinute(JsonUtils.getJsonString(obj.get("StartTimeMinute")));
			info.setEndTimeHour(JsonUtils.getJsonString(obj.get("EndTimeHour")));
			info.setEndTimeMinute(JsonUtils.getJsonString(obj.get("EndTimeMinute")));
			info.setCreateTime(JsonUtils.getJsonString(obj.get("CreateTime")));
			info.setLastUpdatTime(JsonUtils.getJsonString(obj.get("LastUpdatTime")));
			info.setMinBuyCycle(JsonUtils.getJsonInt(obj.get("MinBuyCycle")));
			// getJsonBoolean is called twice on the same element. The null check lets a missing or
			// unreadable value skip setSelect, whose primitive parameter would throw when unboxing
			// null.
			if(JsonUtils.getJsonBoolean(obj.get("isSelect")) !=null){
				info.setSelect(JsonUtils.getJsonBoolean(obj.get("isSelect")));
			}			
			info.setBType(JsonUtils.getJsonInt(obj.get("BType")));
			info.setPayModeBeginDate(JsonUtils.getJsonString(obj.get("PayModeBeginDate")));
			info.setEndUseTime(JsonUtils.getJsonString(obj.get("EndUseTime")));
			info.setMinBuyNum(JsonUtils.getJsonInt(obj.get("MinBuyNum")));
			info.setContent(JsonUtils.getJsonString(obj.get("Content")));
			info.setBillboardNum(JsonUtils.getJsonInt(obj.get("BillboardNum")));
			info.setSelectDatesInfo(JsonUtils.getJsonString(obj.get("SelectDatesInfo")));
			
			// Unlike the tag and screen arrays, the date and time arrays are first checked for key
			// presence and then for a null or empty array. In both cases the field stays null
			// until its getter creates an empty list.
			if (obj.get("ResourceSendDateinfo") != null) {
				JsonArray dateArray = JsonUtils.getJsonArray(obj.get("ResourceSendDateinfo"));
				if (dateArray != null && dateArray.size() != 0) {
					for (int i = 0; i < dateArray.size(); i++) {
						JsonObject objnew = JsonUtils.getJsonObject(dateArray.get(i));
						// Each date entry is parsed by ResourceSendDateInfo.getFromJsonObject,
						// where the "Max" and "max" keys both land in Max.
						ResourceSendDateInfo ob = ResourceSendDateInfo.getFromJsonObject(objnew);
						info.getResourceSendDateinfo().add(ob);
					}
				}
			}
			
			if (obj.get("UserTime") != null) {
				JsonArray timeArray = JsonUtils.getJsonArray(obj.get("UserTime"));
				if (timeArray != null && timeArray.size() != 0) {
					for (int i = 0; i < timeArray.size(); i++) {
						JsonObject objnew = JsonUtils.getJsonObject(timeArray.get(i));
						// Elements are appended in array order, so UserTime index i matches
						// element i of the "UserTime" array.
						ResourceSendTimeInfo ob = ResourceSendTimeInfo.getFromJsonObject(objnew);
						info.getUserTime().add(ob);
					}
				}
			}
		} catch (Exception e) {
			// Unlike the other model factories here, this catch prints the stack trace before
			// returning the partial object.
			e.printStackTrace();
		}
		return info;
	}
}
