/*
 * Carries a bank name, card number and account holder, filled from a Gson JsonObject by
 * getFromJsonObject through JsonUtils string conversion.
 */
package com.evdelin.billionrelease.model;

import com.evdelin.billionrelease.util.JsonUtils;
import com.google.gson.JsonObject;

public class BankInfo {
    String BankName = "";
    String BankCard = "";
    String BankPerson = "";

    public String getBankName() {
        return BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBankCard() {
        return BankCard;
    }

    public void setBankCard(String bankCard) {
        BankCard = bankCard;
    }

    public String getBankPerson() {
        return BankPerson;
    }

    public void setBankPerson(String bankPerson) {
        BankPerson = bankPerson;
    }

    /**
     * Any exception, including the NullPointerException from a null json, is swallowed. The result
     * is therefore never null and may still hold its empty-string defaults.
     */
    public static BankInfo getFromJsonObject(JsonObject json){
        BankInfo info = new BankInfo();
        try {
            info.setBankName(JsonUtils.getJsonString(json.get("BankName")));
            info.setBankCard(JsonUtils.getJsonString(json.get("BankCard")));
            info.setBankPerson(JsonUtils.getJsonString(json.get("BankPerson")));
        } catch (Exception e) {

        }
        return info;
    }
}
