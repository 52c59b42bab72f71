/*
 * Represents an area with its code, name and pinyin initial, plus a list of AdTagInfo tags.
 * getFromJsonObject reads the three strings first. It then converts each element of the JSON
 * taglst array with AdTagInfo.getFromJsonObject and appends it through the lazily created list.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class AreaInfo {
    String Code = "";
    String Name = "";
    String PinyinFirstCode = "";

    /**
     * Left null until first requested; getTaglst creates it on demand, so the getter never returns
     * null, and setTaglst(null) simply restores that lazy state.
     */
    ArrayList<AdTagInfo> taglst = null;

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getPinyinFirstCode() {
        return PinyinFirstCode;
    }

    public void setPinyinFirstCode(String pinyinFirstCode) {
        PinyinFirstCode = pinyinFirstCode;
    }

    public ArrayList<AdTagInfo> getTaglst() {
        if(taglst == null){
            taglst = new ArrayList<>();
        }
        return taglst;
    }

    public void setTaglst(ArrayList<AdTagInfo> taglst) {
        this.taglst = taglst;
    }

    public static AreaInfo getFromJsonObject(JsonObject json){
        AreaInfo info = new AreaInfo();
        try {
            info.setCode(JsonUtils.getJsonString(json.get("Code")));
            info.setName(JsonUtils.getJsonString(json.get("Name")));
            info.setPinyinFirstCode(JsonUtils.getJsonString(json.get("PinyinFirstCode")));

            // getJsonArray runs twice on the same element, once for the check and once to keep the
            // array. When it returns null, the loop is skipped and taglst stays null until
            // getTaglst is called.
            if(JsonUtils.getJsonArray(json.get("taglst")) != null){
                JsonArray array = JsonUtils.getJsonArray(json.get("taglst"));
                for( int i = 0; i < array.size(); i++){
                    JsonObject resJson = JsonUtils.getJsonObject(array.get(i));
                    AdTagInfo cInfo = AdTagInfo.getFromJsonObject(resJson);
                    // Adding through getTaglst creates the list on the first tag. If anything in
                    // the loop throws, the catch ends the loop and keeps the tags already added.
                    info.getTaglst().add(cInfo);
                }
            }
        } catch (Exception e) {

        }
        return info;
    }
}
