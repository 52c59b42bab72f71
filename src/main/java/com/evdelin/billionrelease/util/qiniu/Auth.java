/*
 * Builds upload tokens from one access key and an HMAC-SHA1 key made from the secret's UTF-8
 * bytes. uploadToken writes a put policy with scope and deadline, Base64-encodes it URL-safe,
 * signs that encoded text and joins the three parts with colons.
 */
package com.evdelin.billionrelease.util.qiniu;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes Qiniu upload tokens: accessKey:urlsafe_base64(hmac_sha1(secretKey, policy)):policy, where
 * policy is the url-safe Base64 of the put policy JSON.
 */
public class Auth {
    private final String accessKey;
    private final SecretKeySpec secretKey;

    private Auth(String accessKey, SecretKeySpec secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    public static Auth create(String accessKey, String secretKey) {
        return new Auth(accessKey, new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
    }

    /**
     * A token for uploading key into bucket, valid for one hour.
     */
    public String uploadToken(String bucket, String key) {
        JsonObject policy = new JsonObject();
        // An empty key scopes the token to the whole bucket; otherwise bucket "photos" and key
        // "a.jpg" give scope "photos:a.jpg".
        policy.addProperty("scope", key.equals("") ? bucket : bucket + ":" + key);
        // The deadline is in Unix seconds: a clock of 1000000000000 ms gives 1000000000 + 3600.
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encodedPolicy = encode(policy.toString().getBytes(StandardCharsets.UTF_8));
        // The signature covers the encoded policy string, not the raw JSON, so both must come from
        // the same encoding.
        return accessKey + ":" + encode(hmacSha1(encodedPolicy)) + ":" + encodedPolicy;
    }

    private byte[] hmacSha1(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(secretKey);
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Any error from the Mac setup or signing is thrown again unchecked, so uploadToken
            // declares no exception.
            throw new IllegalStateException(e);
        }
    }

    private static String encode(byte[] data) {
        // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_WRAP keeps line breaks out of
        // the token.
        return Base64.encodeToString(data, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
