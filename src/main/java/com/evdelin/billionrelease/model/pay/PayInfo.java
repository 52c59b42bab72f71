package com.evdelin.billionrelease.model.pay;

import com.google.gson.annotations.SerializedName;

/**
 * Payment order created by the server: OrderString for Alipay, the other fields for WeChat Pay;
 * TradeNo is the server's trade number.
 */
public class PayInfo {
    String TradeNo = "";
    String OrderString = "";
    String appid = "";
    String partnerid = "";
    String prepayid = "";
    @SerializedName("package")
    String packageValue = "";
    String noncestr = "";
    String timestamp = "";
    String sign = "";

    public String getTradeNo() {
        return TradeNo;
    }

    public String getOrderString() {
        return OrderString;
    }

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
