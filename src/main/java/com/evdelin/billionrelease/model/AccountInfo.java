/*
 * Holds one account record parsed from a Gson JsonObject: balance, identity and shop verification
 * data, payout accounts (Zhifubao, Weixin, bank) and linked open IDs. getFromJsonObject creates an
 * instance in which every field already has a default, then copies each JSON key of the same name
 * into it through the setters, using JsonUtils for the type conversion. Every field starts as an
 * empty string, false or 0, so a field that parsing never reached still holds that default.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class AccountInfo {
    /**
     * Kept as the raw string from JSON rather than a number, so any arithmetic or comparison on
     * the balance has to parse it first.
     */
    String Money = "";
    /**
     * The accessors drop the Is prefix (isCashPwd/setCashPwd), unlike IsCheckPass and IsCompany,
     * whose accessors keep it as getIsCheckPass and getIsCompany.
     */
    boolean IsCashPwd = false;
    /**
     * Held as a string, unlike the boolean IsCashPwd and the int IsCompany, so callers compare its
     * text rather than test it as a flag.
     */
    String IsCheckPass = "";
    int Sex = 0;
    int IsCompany = 0;
    String IdCard = "";
    String IdCardImg1 = "";
    String IdCardImg2 = "";
    String RealName = "";
    String ShowName = "";
    String ShopAddress = "";
    String ShopIdCard = "";
    String ShopIdCardImg1 = "";
    String Zhifubao = "";
    String ZhifubaoRealName = "";
    String Weixin = "";
    String BankName = "";
    String BankRealName = "";
    String BankCardNum = "";
    String WxOpenId = "";
    String QqOpenId = "";
    String WxAppOpenId = "";


    public String getMoney() {
        return Money;
    }

    public void setMoney(String money) {
        Money = money;
    }

    public boolean isCashPwd() {
        return IsCashPwd;
    }

    public void setCashPwd(boolean cashPwd) {
        IsCashPwd = cashPwd;
    }

    public String getIsCheckPass() {
        return IsCheckPass;
    }

    public void setIsCheckPass(String isCheckPass) {
        IsCheckPass = isCheckPass;
    }

    public int getSex() {
        return Sex;
    }

    public void setSex(int sex) {
        Sex = sex;
    }

    public int getIsCompany() {
        return IsCompany;
    }

    public void setIsCompany(int isCompany) {
        IsCompany = isCompany;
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

    public String getRealName() {
        return RealName;
    }

    public void setRealName(String realName) {
        RealName = realName;
    }

    public String getShowName() {
        return ShowName;
    }

    public void setShowName(String showName) {
        ShowName = showName;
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

    public String getZhifubao() {
        return Zhifubao;
    }

    public void setZhifubao(String zhifubao) {
        Zhifubao = zhifubao;
    }

    public String getZhifubaoRealName() {
        return ZhifubaoRealName;
    }

    public void setZhifubaoRealName(String zhifubaoRealName) {
        ZhifubaoRealName = zhifubaoRealName;
    }

    public String getWeixin() {
        return Weixin;
    }

    public void setWeixin(String weixin) {
        Weixin = weixin;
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

    public String getWxAppOpenId() {
        return WxAppOpenId;
    }

    public void setWxAppOpenId(String wxAppOpenId) {
        WxAppOpenId = wxAppOpenId;
    }

    /**
     * Maps each JSON key to the field of the same name, in an order that differs from the field
     * order; all 22 fields are covered. The whole sequence shares one try block with an empty
     * catch, so the first exception silently stops the remaining assignments. Fields set before it
     * keep their parsed values and the rest keep their defaults. For example, a null json makes
     * the first json.get throw NullPointerException, and an all-default AccountInfo comes back
     * instead of an error.
     */
    public static AccountInfo getFromJsonObject(JsonObject json){
        AccountInfo info = new AccountInfo();
        try {
            info.setMoney(JsonUtils.getJsonString(json.get("Money")));
            info.setCashPwd(JsonUtils.getJsonBoolean(json.get("IsCashPwd")));
            info.setIdCard(JsonUtils.getJsonString(json.get("IdCard")));
            info.setIdCardImg1(JsonUtils.getJsonString(json.get("IdCardImg1")));
            info.setIdCardImg2(JsonUtils.getJsonString(json.get("IdCardImg2")));
            info.setRealName(JsonUtils.getJsonString(json.get("RealName")));
            info.setShowName(JsonUtils.getJsonString(json.get("ShowName")));
            // Sex and IsCompany are the only int keys here and go through getJsonInt. IsCashPwd
            // goes through getJsonBoolean, and every other key goes through getJsonString.
            info.setSex(JsonUtils.getJsonInt(json.get("Sex")));
            info.setZhifubao(JsonUtils.getJsonString(json.get("Zhifubao")));
            info.setWeixin(JsonUtils.getJsonString(json.get("Weixin")));
            info.setIsCheckPass(JsonUtils.getJsonString(json.get("IsCheckPass")));
            info.setWxOpenId(JsonUtils.getJsonString(json.get("WxOpenId")));
            info.setQqOpenId(JsonUtils.getJsonString(json.get("QqOpenId")));
            info.setIsCompany(JsonUtils.getJsonInt(json.get("IsCompany")));
            info.setShopAddress(JsonUtils.getJsonString(json.get("ShopAddress")));
            info.setShopIdCard(JsonUtils.getJsonString(json.get("ShopIdCard")));
            info.setShopIdCardImg1(JsonUtils.getJsonString(json.get("ShopIdCardImg1")));
            info.setZhifubaoRealName(JsonUtils.getJsonString(json.get("ZhifubaoRealName")));
            info.setBankName(JsonUtils.getJsonString(json.get("BankName")));
            info.setBankRealName(JsonUtils.getJsonString(json.get("BankRealName")));
            info.setBankCardNum(JsonUtils.getJsonString(json.get("BankCardNum")));
            info.setWxAppOpenId(JsonUtils.getJsonString(json.get("WxAppOpenId")));
        } catch (Exception e) {

        }
        // Never null: the new instance is returned whether or not parsing finished.
        return info;
    }
}
