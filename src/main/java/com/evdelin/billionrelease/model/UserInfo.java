/*
 * Holds one user's account data: three login-state flags, identity, contact and profile strings,
 * payout account fields, linked open ids, region names, shop fields, a password-set flag and a
 * login sign. getFromJsonObject is its only builder; it reads every key unconditionally through
 * JsonUtils into a new instance. A thrown exception ends the reads and returns the partly filled
 * object. The accessors are plain except getShowName, which turns a stored null into an empty
 * string.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class UserInfo {

	/**
	 * These three flags are read from JSON keys spelled exactly like the fields (isLogin,
	 * remeberPwd, autologin), unlike the capitalised keys used for the rest.
	 */
	boolean isLogin=false;
	boolean remeberPwd=false;
	boolean autologin=false;
	int Id=0;
	String SecretKey="";
	String Tel="";
	String Pwd="";
	String IdCard="";
	String IdCardImg1="";
	String IdCardImg2="";
	String Address="";
	String RealName="";
	String ShowName="";
	String BirthDay="";
	int Sex=0;
	String Zhifubao="";
	String ZhifubaoRealName="";//支付宝真实姓名
	String Weixin="";
	String BankName="";//银行卡姓名
	String BankRealName="";//银行卡真实姓名
	String BankCardNum="";//银行卡卡号
	/**
	 * Money is a String here, not an int as in TicketInfo and WithDrawInfo, so callers must parse
	 * it before doing arithmetic.
	 */
	String Money="";
	String WxOpenId="";
	String QqOpenId="";
	String WxAppOpenId="";
	boolean IsExemption=false;
	boolean IsCheckPass=false;
	
 
	/**
	 * An int, unlike the boolean IsCompany in TicketInfo; its accessors are
	 * getIsCompany/setIsCompany, and getFromJsonObject reads it with getJsonInt.
	 */
	int IsCompany=0;
	/**
	 * PName and CName start with preset non-empty values, but getFromJsonObject overwrites both
	 * with whatever JsonUtils returns for their keys. The presets survive only in instances made
	 * with new, or when parsing throws before these keys are read.
	 */
	String PName="江苏";
	String CName="常州";
	String AName="";
	String ShopAddress="";
	String ShopIdCard="";
	String ShopIdCardImg1="";
	boolean IsSetPwd=false;
	String LoginSign="";
	String HeadImg="";
	

	public boolean isLogin() {
		return isLogin;
	}
	public void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}
	public boolean isRemeberPwd() {
		return remeberPwd;
	}
	public void setRemeberPwd(boolean remeberPwd) {
		this.remeberPwd = remeberPwd;
	}
	public boolean isAutologin() {
		return autologin;
	}
	public void setAutologin(boolean autologin) {
		this.autologin = autologin;
	}
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getSecretKey() {
		return SecretKey;
	}
	public void setSecretKey(String secretKey) {
		SecretKey = secretKey;
	}
	public String getTel() {
		return Tel;
	}
	public void setTel(String tel) {
		Tel = tel;
	}
	public String getPwd() {
		return Pwd;
	}
	public void setPwd(String pwd) {
		Pwd = pwd;
	}
	public String getIdCard() {
		return IdCard;
	}
	public void setIdCard(String idCard) {
		IdCard = idCard;
	}
	public String getIdCardImg1() {
		return IdCardImg1;
	}
	public void setIdCardImg1(String idCardImg1) {
		IdCardImg1 = idCardImg1;
	}
	public String getIdCardImg2() {
		return IdCardImg2;
	}
	public void setIdCardImg2(String idCardImg2) {
		IdCardImg2 = idCardImg2;
	}
	public String getAddress() {
		return Address;
	}
	public void setAddress(String address) {
		Address = address;
	}
	public String getRealName() {
		return RealName;
	}
	public void setRealName(String realName) {
		RealName = realName;
	}
	/**
	 * Replaces a stored null with an empty string and keeps that replacement in the field, so
	 * reading has a side effect. No other getter does this, so getRealName or getTel can still
	 * return null if a caller stored null.
	 */
	public String getShowName() {
		if(ShowName==null)
			ShowName="";
		return ShowName;
	}
	
	public String getHeadImg() {
		return HeadImg;
	}
	public void setHeadImg(String headImg) {
		HeadImg = headImg;
	}
	public void setShowName(String showName) {
		ShowName = showName;
	}
	public String getBirthDay() {
		return BirthDay;
	}
	public void setBirthDay(String birthDay) {
		BirthDay = birthDay;
	}
	public int getSex() {
		return Sex;
	}
	public void setSex(int sex) {
		Sex = sex;
	}
	public String getZhifubao() {
		return Zhifubao;
	}
	public void setZhifubao(String zhifubao) {
		Zhifubao = zhifubao;
	}
	public String getWeixin() {
		return Weixin;
	}
	public void setWeixin(String weixin) {
		Weixin = weixin;
	}
	public String getMoney() {
		return Money;
	}
	public void setMoney(String money) {
		Money = money;
	}
	public String getWxOpenId() {
		return WxOpenId;
	}
	public void setWxOpenId(String wxOpenId) {
		WxOpenId = wxOpenId;
	}
	public String getQqOpenId() {
		return QqOpenId;
	}
	public void setQqOpenId(String qqOpenId) {
		QqOpenId = qqOpenId;
	}
	/**
	 * Accessor names drop the Is prefix of the field, so IsExemption is exposed as
	 * isExemption/setExemption; IsCheckPass and IsSetPwd follow the same pattern.
	 */
	public boolean isExemption() {
		return IsExemption;
	}
	public void setExemption(boolean isExemption) {
		IsExemption = isExemption;
	}


	
	
public String getPName() {
		return PName;
	}
	public void setPName(String pName) {
		PName = pName;
	}
	public String getCName() {
		return CName;
	}
	public void setCName(String cName) {
		CName = cName;
	}
	public String getAName() {
		return AName;
	}
	public void setAName(String aName) {
		AName = aName;
	}
	public int getIsCompany() {
		return IsCompany;
	}

	public void setIsCompany(int isCompany) {
		IsCompany = isCompany;
	}

	public boolean isCheckPass() {
		return IsCheckPass;
	}
	public void setCheckPass(boolean isCheckPass) {
		IsCheckPass = isCheckPass;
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
	public String getShopIdCardImg1() {
		return ShopIdCardImg1;
	}
	public void setShopIdCardImg1(String shopIdCardImg1) {
		ShopIdCardImg1 = shopIdCardImg1;
	}
	public boolean isSetPwd() {
		return IsSetPwd;
	}
	public void setSetPwd(boolean isSetPwd) {
		IsSetPwd = isSetPwd;
	}
	public String getLoginSign() {
		return LoginSign;
	}
	public void setLoginSign(String loginSign) {
		LoginSign = loginSign;
	}

	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public String getBankRealName() {
		return BankRealName;
	}
	public void setBankRealName(String bankRealName) {
		BankRealName = bankRealName;
	}
	public String getBankCardNum() {
		return BankCardNum;
	}
	public void setBankCardNum(String bankCardNum) {
		BankCardNum = bankCardNum;
	}
	public String getWxAppOpenId() {
		return WxAppOpenId;
	}
	public void setWxAppOpenId(String wxAppOpenId) {
		WxAppOpenId = wxAppOpenId;
	}
	public String getZhifubaoRealName() {
		return ZhifubaoRealName;
	}
	public void setZhifubaoRealName(String zhifubaoRealName) {
		ZhifubaoRealName = zhifubaoRealName;
	}
	/**
	 * Reads every key without a presence check, in the order below, so a missing key yields
	 * whatever JsonUtils returns for a null element. If any read throws, the empty catch stops the
	 * sequence and later fields keep their initial values. A null jsonObj throws on the first get
	 * and returns a fully default instance, with the PName and CName presets intact.
	 */
	public static UserInfo getFromJsonObject(JsonObject jsonObj){
		UserInfo userInfo = new UserInfo();
		try{
			userInfo.setLogin(JsonUtils.getJsonBoolean(jsonObj.get("isLogin")));
			userInfo.setRemeberPwd(JsonUtils.getJsonBoolean(jsonObj.get("remeberPwd")));
			userInfo.setAutologin(JsonUtils.getJsonBoolean(jsonObj.get("autologin")));
			userInfo.setId(JsonUtils.getJsonInt(jsonObj.get("Id")));
			userInfo.setSecretKey(JsonUtils.getJsonString(jsonObj.get("SecretKey")));
			userInfo.setTel(JsonUtils.getJsonString(jsonObj.get("Tel")));
			userInfo.setPwd(JsonUtils.getJsonString(jsonObj.get("Pwd")));
			userInfo.setIdCard(JsonUtils.getJsonString(jsonObj.get("IdCard")));
			userInfo.setIdCardImg1(JsonUtils.getJsonString(jsonObj.get("IdCardImg1")));
			userInfo.setIdCardImg2(JsonUtils.getJsonString(jsonObj.get("IdCardImg2")));
			userInfo.setAddress(JsonUtils.getJsonString(jsonObj.get("Address")));
			userInfo.setRealName(JsonUtils.getJsonString(jsonObj.get("RealName")));
			userInfo.setShowName(JsonUtils.getJsonString(jsonObj.get("ShowName")));
			userInfo.setBirthDay(JsonUtils.getJsonString(jsonObj.get("BirthDay")));
			userInfo.setSex(JsonUtils.getJsonInt(jsonObj.get("Sex")));
			userInfo.setZhifubao(JsonUtils.getJsonString(jsonObj.get("Zhifubao")));
			userInfo.setWeixin(JsonUtils.getJsonString(jsonObj.get("Weixin")));
			userInfo.setMoney(JsonUtils.getJsonString(jsonObj.get("Money")));
			userInfo.setWxOpenId(JsonUtils.getJsonString(jsonObj.get("WxOpenId")));
			userInfo.setQqOpenId(JsonUtils.getJsonString(jsonObj.get("QqOpenId")));
			userInfo.setExemption(JsonUtils.getJsonBoolean(jsonObj.get("IsExemption")));
			// IsCompany is read as an int, while IsCheckPass and IsSetPwd around it are read as
			// booleans.
			userInfo.setIsCompany(JsonUtils.getJsonInt(jsonObj.get("IsCompany")));
			userInfo.setCheckPass(JsonUtils.getJsonBoolean(jsonObj.get("IsCheckPass")));
			userInfo.setPName(JsonUtils.getJsonString(jsonObj.get("PName")));
			userInfo.setCName(JsonUtils.getJsonString(jsonObj.get("CName")));
			userInfo.setAName(JsonUtils.getJsonString(jsonObj.get("AName")));
			userInfo.setShopAddress(JsonUtils.getJsonString(jsonObj.get("ShopAddress")));
			userInfo.setShopIdCard(JsonUtils.getJsonString(jsonObj.get("ShopIdCard")));
			userInfo.setShopIdCardImg1(JsonUtils.getJsonString(jsonObj.get("ShopIdCardImg1")));
			userInfo.setSetPwd(JsonUtils.getJsonBoolean(jsonObj.get("IsSetPwd")));
			userInfo.setLoginSign(JsonUtils.getJsonString(jsonObj.get("LoginSign")));
			userInfo.setHeadImg(JsonUtils.getJsonString(jsonObj.get("HeadImg")));
			// These last five keys are read after all the others, so they are the first to stay at
			// their defaults when an earlier read throws.
			userInfo.setZhifubaoRealName(JsonUtils.getJsonString(jsonObj.get("ZhifubaoRealName")));
			userInfo.setBankName(JsonUtils.getJsonString(jsonObj.get("BankName")));
			userInfo.setBankRealName(JsonUtils.getJsonString(jsonObj.get("BankRealName")));
			userInfo.setBankCardNum(JsonUtils.getJsonString(jsonObj.get("BankCardNum")));
			userInfo.setWxAppOpenId(JsonUtils.getJsonString(jsonObj.get("WxAppOpenId")));
		}catch (Exception ex){
		}
		return userInfo;
	}
	
}
