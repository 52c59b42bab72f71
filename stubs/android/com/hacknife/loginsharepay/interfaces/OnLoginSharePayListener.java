// Stand-in for LoginSharePay's OnLoginSharePayListener: the results of logins, shares and payments.
package com.hacknife.loginsharepay.interfaces;

import com.hacknife.loginsharepay.model.Type;

public interface OnLoginSharePayListener {
    void onLoginSuccess(Type type, String result);

    void onLoginError(Type type, int code);

    void onLoginCancel(Type type);

    void onShareSuccess(Type type);

    void onShareError(Type type, int code);

    void onShareCancel(Type type);

    void onPaySuccess(Type type);

    void onPayError(Type type, int code);

    void onPayCancel(Type type);
}
