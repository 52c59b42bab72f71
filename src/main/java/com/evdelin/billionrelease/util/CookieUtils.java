package com.evdelin.billionrelease.util;

import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The cookie store shared by the HTTP requests of the app.
 */
public class CookieUtils {
    private static CookieStore cookieStore = new BasicCookieStore();

    public static synchronized CookieStore getCookie() {
        return cookieStore;
    }

    public static synchronized void setCookie(CookieStore store) {
        cookieStore = store;
    }

    /**
     * Starts a new empty store; a client still holding the old one keeps its cookies.
     */
    public static synchronized void clearCookie() {
        cookieStore = new BasicCookieStore();
    }

    public static synchronized HttpContext getHttpContext() {
        HttpContext context = new BasicHttpContext();
        context.setAttribute(HttpClientContext.COOKIE_STORE, cookieStore);
        return context;
    }
}
