/*
 * Holds one tag with its name, type, image, city, province and area codes, and an integer weight.
 * getFromJsonObject reads eight keys from a Gson JsonObject through JsonUtils into a fresh default
 * instance. AreaInfo builds its tag list from these objects.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class AdTagInfo {
    int Id = 0;
    /**
     * The field, its accessors and the JSON key all use the spelling TageName, so renaming only
     * one of them would stop the value from being read.
     */
    String TageName = "";
    String TagType = "";
    String ImgUrl = "";
    String CityCode = "";
    String ProvinceCode = "";
    int Weight = 0;
    String AreaCode = "";

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTageName() {
        return TageName;
    }

    public void setTageName(String tageName) {
        TageName = tageName;
    }

    public String getTagType() {
        return TagType;
    }

    public void setTagType(String tagType) {
        TagType = tagType;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public void setImgUrl(String imgUrl) {
        ImgUrl = imgUrl;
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

    public int getWeight() {
        return Weight;
    }

    public void setWeight(int weight) {
        Weight = weight;
    }

    public String getAreaCode() {
        return AreaCode;
    }

    public void setAreaCode(String areaCode) {
        AreaCode = areaCode;
    }

    /**
     * An exception anywhere stops the remaining assignments and is discarded. Callers such as
     * AreaInfo therefore receive a partly filled tag instead of an error, and a null json gives an
     * all-default tag.
     */
    public static AdTagInfo getFromJsonObject(JsonObject json){
        AdTagInfo info = new AdTagInfo();
        try {
            info.setId(JsonUtils.getJsonInt(json.get("Id")));
            info.setTageName(JsonUtils.getJsonString(json.get("TageName")));
            info.setTagType(JsonUtils.getJsonString(json.get("TagType")));
            info.setImgUrl(JsonUtils.getJsonString(json.get("ImgUrl")));
            info.setCityCode(JsonUtils.getJsonString(json.get("CityCode")));
            info.setProvinceCode(JsonUtils.getJsonString(json.get("ProvinceCode")));
            info.setWeight(JsonUtils.getJsonInt(json.get("Weight")));
            info.setAreaCode(JsonUtils.getJsonString(json.get("AreaCode")));
        } catch (Exception e) {

        }
        return info;
    }
}
