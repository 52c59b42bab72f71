// Stand-in for LoginSharePay: QQ/WeChat login answers with the account set in system properties; payments answer unpaid.
package com.hacknife.loginsharepay.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.hacknife.loginsharepay.interfaces.OnLoginSharePayListener;
import com.hacknife.loginsharepay.model.Type;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results are posted to the main thread and dropped if no listener is registered or the activity
 * is finishing.
 */
public class LoginSharePay {
    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnLoginSharePayListener listener;

    public LoginSharePay(Activity activity) {
        this.activity = activity;
    }

    public void register(OnLoginSharePayListener listener) {
        this.listener = listener;
    }

    public void unRegister() {
        listener = null;
    }

    public void launchWechatLogin() {
        login(Type.WECHAT, "headimgurl");
    }

    public void launchQQLogin() {
        login(Type.QQ, "figureurl_qq");
    }

    public void launchAliPay(String orderInfo) {
        pay(Type.ALIPAY);
    }

    public void launchWechatPay(String appId, String partnerId, String prepayId, String nonceStr,
                                String timeStamp, String packageValue, String sign) {
        pay(Type.WECHAT);
    }

    // The pay services are not reachable from here, so no payment is ever made.
    protected boolean isPaid(Type type) {
        return false;
    }

    private void login(final Type type, String imageKey) {
        // For QQ this reads loginsharepay.qq.openid, .nickname and .image. No openid means
        // onLoginCancel, where the library opens the QQ or WeChat app.
        String prefix = "loginsharepay." + type.name().toLowerCase() + ".";
        String openid = System.getProperty(prefix + "openid", "");
        String result = null;
        if (!openid.isEmpty()) {
            try {
                result = new JSONObject()
                        .put("openid", openid)
                        .put("nickname", System.getProperty(prefix + "nickname", ""))
                        .put(imageKey, System.getProperty(prefix + "image", ""))
                        .toString();
            } catch (JSONException e) {
                result = null;
            }
        }
        final String account = result;
        handler.post(() -> {
            if (listener == null || activity.isFinishing()) {
                return;
            }
            if (account == null) {
                listener.onLoginCancel(type);
            } else {
                listener.onLoginSuccess(type, account);
            }
        });
    }

    private void pay(final Type type) {
        final boolean paid = isPaid(type);
        handler.post(() -> {
            if (listener == null || activity.isFinishing()) {
                return;
            }
            if (paid) {
                listener.onPaySuccess(type);
            } else {
                listener.onPayCancel(type);
            }
        });
    }
}
