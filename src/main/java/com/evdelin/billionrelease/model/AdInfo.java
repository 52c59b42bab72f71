/*
 * Describes one advertisement entry: its location codes and names, title, type, image and link, a
 * deletion flag, a float weight and its supplier. getFromJsonObject fills a default instance from
 * a Gson JsonObject key by key through JsonUtils. The returned object holds whatever was parsed
 * before any failure.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class AdInfo {
    int Id = 0;
    String CreateTime = "";
    String CityCode = "";
    String ProvinceCode = "";
    String CName = "";
    String PName = "";
    String Title = "";
    int AdType = 0;
    String Img = "";
    String Url = "";
    boolean IsDelete = false;
    /**
     * A float here, while AdTagInfo keeps its Weight as an int, so the two are read with
     * getJsonFloat and getJsonInt respectively.
     */
    float Weight = 0.0f;
    int SupplierId = 0;
    String SupplierName = "";
    String Code = "";


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String createTime) {
        CreateTime = createTime;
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

    public String getCName() {
        return CName;
    }

    /**
     * The parameter has exactly the field's name, so this. is required; without it the assignment
     * would write the parameter to itself and leave the field unchanged.
     */
    public void setCName(String CName) {
        this.CName = CName;
    }

    public String getPName() {
        return PName;
    }

    /**
     * Same shadowing as setCName: the this. prefix is what makes the field change.
     */
    public void setPName(String PName) {
        this.PName = PName;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getAdType() {
        return AdType;
    }

    public void setAdType(int adType) {
        AdType = adType;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        Url = url;
    }

    /**
     * The accessors for IsDelete are named isDelete/setDelete, without the Is prefix that the
     * field and JSON key carry.
     */
    public boolean isDelete() {
        return IsDelete;
    }

    public void setDelete(boolean delete) {
        IsDelete = delete;
    }

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }

    public int getSupplierId() {
        return SupplierId;
    }

    public void setSupplierId(int supplierId) {
        SupplierId = supplierId;
    }

    public String getSupplierName() {
        return SupplierName;
    }

    public void setSupplierName(String supplierName) {
        SupplierName = supplierName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    /**
     * Reads 15 keys, one per field and in field order, inside a single try with an empty catch. An
     * exception at any step therefore returns the partly filled object instead of failing. A null
     * json yields all defaults, because the first json.get already throws.
     */
    public static AdInfo getFromJsonObject(JsonObject json){
        AdInfo info = new AdInfo();
        try {
            info.setId(JsonUtils.getJsonInt(json.get("Id")));
            info.setCreateTime(JsonUtils.getJsonString(json.get("CreateTime")));
            info.setCityCode(JsonUtils.getJsonString(json.get("CityCode")));
            info.setProvinceCode(JsonUtils.getJsonString(json.get("ProvinceCode")));
            info.setCName(JsonUtils.getJsonString(json.get("CName")));
            info.setPName(JsonUtils.getJsonString(json.get("PName")));
            info.setTitle(JsonUtils.getJsonString(json.get("Title")));
            info.setAdType(JsonUtils.getJsonInt(json.get("AdType")));
            info.setImg(JsonUtils.getJsonString(json.get("Img")));
            info.setUrl(JsonUtils.getJsonString(json.get("Url")));
            info.setDelete(JsonUtils.getJsonBoolean(json.get("IsDelete")));
            info.setWeight(JsonUtils.getJsonFloat(json.get("Weight")));
            info.setSupplierId(JsonUtils.getJsonInt(json.get("SupplierId")));
            info.setSupplierName(JsonUtils.getJsonString(json.get("SupplierName")));
            info.setCode(JsonUtils.getJsonString(json.get("Code")));
        } catch (Exception e) {

        }
        return info;
    }
}
