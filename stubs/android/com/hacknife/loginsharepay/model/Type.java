// Stand-in for LoginSharePay's Type: the third-party service a login or payment goes through.
package com.hacknife.loginsharepay.model;

public enum Type {
    QQ, WECHAT, ALIPAY
}
