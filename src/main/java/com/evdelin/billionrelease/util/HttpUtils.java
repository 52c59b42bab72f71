/*
 * Sends HTTP GET and POST requests and returns either the response body as a string or a JSON
 * error object of the form {"rt":false,"msg":...}, so callers can treat every string result as
 * JSON text. Each string method builds a fresh DefaultHttpClient. It may load the cookie store
 * kept by CookieUtils into that client and, after a non-empty response, write the client's store
 * back, so cookies set by one response can be sent with later requests. The two stream readers
 * return a raw InputStream or null, and getHttpClient lazily builds one shared pooled client. The
 * stream readers and the POST methods first ask NetUtils whether a network is available.
 */
package com.evdelin.billionrelease.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Http请求帮助类
 */
public class HttpUtils {

    private static final String TAG = "HttpUtils";
    /**
     * When true, the request methods print the URL and the response body to standard output;
     * getMultiPostResult prints its body whatever this flag holds.
     */
    private static boolean DEBUG;
    private static String CHARSET = HTTP.UTF_8;
    /**
     * Built once by getHttpClient and reused after that; the request methods below do not use it
     * and create their own clients instead.
     */
    private static HttpClient customerHttpClient;
    /**
     * Both timeouts are in milliseconds, so 60000 is one minute; they are applied by the stream
     * readers, getHttpClient, getJsonString, getPostResult and getPostResultTest.
     */
    public final static int TimeoutSocket = 60000;// 手机连接服务器回复时间
    public final static int TimeoutConnection = 60000;// 手机连接服务器成功的超时
    public final static int StatusCode_Success = 200;

    public static int HTTP_RESULT_OK = 1;
    public static int HTTP_RESULT_CACHE = -1;
    public static int HTTP_RESULT_FAIL = 0;

    /**
     * Placed in the msg field of the JSON error object whenever NetUtils reports that no network
     * is available.
     */
    public static final String msg_nonetwork = "网络异常，请查看网络配置！";

    /**
     * 网络上读取的xml格式字符信息流
     *
     * @return InputStream 返回类型
     */
    public static InputStream readXMLDataFromInternet(String url) {
        // Returns null when no network is available, when the status is anything but 200, or when
        // opening or reading the connection throws an IOException; on success the caller owns the
        // open stream and must close it.
        InputStream inputStream = null;
        if (NetUtils.isNetworkAvailable()) {
            try {
                if (DEBUG)
                    System.out.println("HttpUtilsURL-->" + url);
                URL mURL = new URL(url);
                URLConnection conn = mURL.openConnection();
                conn.setConnectTimeout(TimeoutConnection);
                conn.setReadTimeout(TimeoutSocket);
                // The cast needs an http or https URL; getResponseCode sends the request and
                // blocks for up to the connect and read timeouts.
                if (((HttpURLConnection) conn).getResponseCode() == StatusCode_Success) {
                    inputStream = ((HttpURLConnection) conn).getInputStream();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * 自定义的Httpclient
     *
     * @return
     */
    public static synchronized HttpClient getHttpClient() {
        // Because the method is synchronized on the class, only one client is built even when
        // several threads make their first call at the same time.
        if (null == customerHttpClient) {
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, CHARSET);
            // Expect: 100-continue lets the server refuse a request before its body is sent.
            HttpProtocolParams.setUseExpectContinue(params, true);

            // This sets how long to wait for a free pooled connection, which is separate from the
            // connect and socket timeouts set below.
            ConnManagerParams.setTimeout(params, TimeoutConnection);
            HttpConnectionParams.setConnectionTimeout(params, TimeoutConnection);
            HttpConnectionParams.setSoTimeout(params, TimeoutSocket);

            SchemeRegistry schemeRegistry = new SchemeRegistry();
            schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            // Only these two schemes are registered, on their default ports, so URLs with any
            // other scheme cannot be executed by this client.
            schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

            // A thread-safe connection manager lets the single shared client serve requests from
            // several threads at once.
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schemeRegistry);
            customerHttpClient = new DefaultHttpClient(conMgr, params);
        }
        return customerHttpClient;
    }

    /**
     * Delegates with saveCookies false, so the saved cookies are sent but never replaced.
     */
    public static String getJsonString(String url) {
        return getJsonString(url, false);
    }

    /**
     * 功能：get请求，返回字符窜
     *
     * @param url
     * @param saveCookies 是否保存cookie，true-保存，false-不保存，默认为false
     * @return
     */
    public static String getJsonString(String url, boolean saveCookies) {
        // Stays empty unless a non-200 status or an exception fills it; it then becomes the msg of
        // the returned error object.
        String errorMsg = "";
        if (DEBUG)
            System.out.println("HttpUtilsURL-->" + url);
        String result = null;
        // A new client is made for each call; giving it the store from CookieUtils sends any saved
        // cookies with this request.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        httpClient.setCookieStore(CookieUtils.getCookie());
        HttpParams mHttpParams = httpClient.getParams();
        mHttpParams.setBooleanParameter(CoreProtocolPNames.USE_EXPECT_CONTINUE, true);
        try {
            // URL使用拼接的方式直接传参数，放入到HttpGet对象里。
            HttpGet httpGet = new HttpGet(new URI(url));
            /**
             * 设置连接超时和 Socket 超时
             */
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, TimeoutConnection);
            HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);
            // The timeouts go on the request's own params, which this request uses in place of the
            // client's values.
            httpGet.setParams(httpParameters);
            HttpResponse response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200 skips the body; a 404, for example, yields
            // {"rt":false,"msg":"404错误！"}.
            if (statusCode == HttpStatus.SC_OK) {
                /*
                 * 读返回数据
				 */
                HttpEntity entity = response.getEntity();
                // UTF-8 is used only when the response does not declare a charset of its own.
                result = EntityUtils.toString(entity, HTTP.UTF_8);
                // An empty body on a 200 response is reported as an error object with a no-data
                // message instead of an empty string.
                if (result == null || result.equals("")) {
                    return "{\"rt\":false,\"msg\":" + JSONObject.quote("暂无数据！") + "}";
                } else {
                    if (DEBUG)
                        System.out.println("HttpUtils---result-->" + result);
                    // Cookies are stored only after a 200 with a non-empty body, so failed calls
                    // leave the saved cookies as they were; the old cookies are cleared before the
                    // client's store is handed over.
                    if (saveCookies) {
                        CookieUtils.clearCookie();
                        CookieUtils.setCookie(httpClient.getCookieStore());
                    }
                    return result;
                }
            } else {
                errorMsg = statusCode + "错误！";
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            errorMsg = "请求地址有误！";
            if (e.getMessage() != null) {
                errorMsg += e.getMessage();
            }
        } catch (UnknownHostException e) {
            errorMsg = "未知的Host异常！";
            if (e.getMessage() != null) {
                errorMsg += e.getMessage();
            }
        } catch (Exception e) {
            errorMsg = "未知的异常！";
            if (e.getMessage() != null) {
                errorMsg += e.getMessage();
            }
        }
        // JSONObject.quote escapes quotes and control characters in the message, so the error
        // object stays valid JSON even when it includes exception text.
        return "{\"rt\":false,\"msg\":" + JSONObject.quote(errorMsg) + "}";
    }

    /**
     * Sends the saved cookies but does not store the cookies from the response.
     */
    public static String getPostResult(String url, List<NameValuePair> postParams) {
        return getPostResult(url, postParams, true, false);
    }

    /**
     * Always sends the saved cookies; only storing the response cookies is left to the caller.
     */
    public static String getPostResult(String url, List<NameValuePair> postParams, boolean isSaveCookies) {
        return getPostResult(url, postParams, true, isSaveCookies);
    }

    /**
     * 功能：Post添加参数的方法，返回字符窜
     *
     * @param url
     * @param postParams
     * @param isCookies
     * @param isSaveCookies true-保存请求后的cookie，默认false，不保存
     * @return
     */
    public static String getPostResult(String url, List<NameValuePair> postParams, boolean isCookies, boolean isSaveCookies) {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        if (isCookies)
            httpClient.setCookieStore(CookieUtils.getCookie());
        if (DEBUG)
            System.out.println("Post  url-->" + url);
        // No connection is attempted when offline, and the caller gets the no-network error object
        // at once.
        if (!NetUtils.isNetworkAvailable()) {
            return "{\"rt\":false,\"msg\":" + JSONObject.quote(msg_nonetwork) + "}";
        }
        HttpPost post = new HttpPost(url);
        /**
         * 设置连接超时和 Socket 超时
         */
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TimeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);
        post.setParams(httpParameters);
        String errorMsg = "";
        try {
            // Parameters are sent as a URL-encoded form body in UTF-8.
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
            // 在post的请求体里添加参数。
            post.setEntity(formEntity);
            /**
             * 等待返回数据的时候
             */
            HttpResponse httpResponse = httpClient.execute(post);
            // The status code is not checked, so any non-empty body, including an error page, is
            // returned as it is; only an empty body, no network or an exception produces the JSON
            // error object.
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            // Lines are joined without their line breaks, so a body with several lines comes back
            // as one line.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            String webString = sb.toString();
            if (DEBUG)
                System.out.println("getPostResult-->" + webString);
            if (webString == null || webString.equals("")) {
                return "{\"rt\":false,\"msg\":" + JSONObject.quote("Post失败！") + "}";
            } else {
                // As in getJsonString, the saved cookies are replaced only after a non-empty body.
                if (isSaveCookies) {
                    CookieUtils.clearCookie();
                    CookieUtils.setCookie(httpClient.getCookieStore());
                }
                return webString;
            }
        } catch (ClientProtocolException e) {
            errorMsg = "客户端协议异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (IOException e) {
            errorMsg = "IO异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            errorMsg = "未知的异常！" + (e.getMessage() != null ? e.getMessage() : "");
        }
        return "{\"rt\":false,\"msg\":" + JSONObject.quote(errorMsg) + "}";
    }

    /**
     * 功能：Post添加参数的方法，返回字符窜
     *
     * @param url
     * @param postParams
     * @param isCookies
     * @param isSaveCookies true-保存请求后的cookie，默认false，不保存
     * @return
     */
    public static String getMultiPostResult(String url, HashMap<String, String> postParams, boolean isCookies, boolean isSaveCookies) {
        // Here the network check runs before any client or entity is created, and no timeouts are
        // set on the request.
        if (!NetUtils.isNetworkAvailable()) {
            return "{\"rt\":false,\"msg\":" + JSONObject.quote(msg_nonetwork) + "}";
        }
        DefaultHttpClient httpClient = new DefaultHttpClient();
        if (isCookies)
            httpClient.setCookieStore(CookieUtils.getCookie());
        // BROWSER_COMPATIBLE writes part headers the way browsers do; each map entry becomes one
        // UTF-8 text part in HashMap iteration order, and a null map sends a multipart body with
        // no parts.
        MultipartEntity reqEntity = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);
        HttpPost httpPost = new HttpPost(url);
        // A header named charset with value UTF-8 is added to the request.
        httpPost.addHeader("charset", "UTF-8");
        String errorMsg = "";
        try {
            if (postParams != null) {
                for (String keys : postParams.keySet())
                    reqEntity.addPart(keys, new StringBody(postParams.get(keys), Charset.forName("UTF-8")));
            }
            httpPost.setEntity(reqEntity);
            // The request runs with the HttpContext from CookieUtils, whose attributes apply to
            // this request together with the client's own cookie store.
            HttpResponse httpResponse = httpClient.execute(httpPost, CookieUtils.getHttpContext());
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null)
                sb.append(line);
            // 从HttpEntity中获取字符串
            String webString = sb.toString();
            System.out.println("webString-->" + webString);
            if (webString == null || webString.equals("")) {
                return "{\"rt\":false,\"msg\":" + JSONObject.quote("Post失败！") + "}";
            } else {
                if (isSaveCookies) {
                    CookieUtils.clearCookie();
                    CookieUtils.setCookie(httpClient.getCookieStore());
                }
                return webString;
            }
        } catch (ClientProtocolException e) {
            errorMsg = "客户端协议异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (IOException e) {
            errorMsg = "IO异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            errorMsg = "未知的异常！" + (e.getMessage() != null ? e.getMessage() : "");
        }
        return "{\"rt\":false,\"msg\":" + JSONObject.quote(errorMsg) + "}";
    }

    /**
     * 网络读取图片信息流
     *
     * @Title: readDataFromInternet
     * @param ：url
     * @return InputStream 返回类型
     */
    public static InputStream readDataFromInternet(String url) {
        // Same contract as readXMLDataFromInternet: null when offline, on a non-200 status or on
        // an IOException, otherwise an open stream that the caller must close.
        InputStream inputStream = null;
        if (NetUtils.isNetworkAvailable()) {
            try {
                if (DEBUG)
                    System.out.println("HttpUtilsURL-->" + url);
                URL mURL = new URL(url);
                URLConnection conn = mURL.openConnection();
                conn.setConnectTimeout(TimeoutConnection);// 设置超时的时间，这里是毫秒
                conn.setReadTimeout(TimeoutSocket);
                if (((HttpURLConnection) conn).getResponseCode() == StatusCode_Success)
                    inputStream = ((HttpURLConnection) conn).getInputStream();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return inputStream;
    }

    /**
     * 功能：post请求，返回字符窜
     *
     * @param url
     * @param postParams
     * @return
     */
    public static String getPostResultTest(String url, List<NameValuePair> postParams) {
        // Follows the flow of getPostResult but handles no cookies: no saved cookies are sent and
        // the response cookies are not stored.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        if (DEBUG)
            System.out.println("Post  url-->" + url);
        if (!NetUtils.isNetworkAvailable()) {
            return "{\"rt\":false,\"msg\":" + JSONObject.quote(msg_nonetwork) + "}";
        }
        HttpPost post = new HttpPost(url);
        /** 设置连接超时和 Socket 超时 */
        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, TimeoutConnection);
        HttpConnectionParams.setSoTimeout(httpParameters, TimeoutSocket);
        post.setParams(httpParameters);
        String errorMsg = "";
        try {
            UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParams, "UTF-8");
            // 在post的请求体里添加参数。
            post.setEntity(formEntity);
            /** 等待返回数据的时候 */
            HttpResponse httpResponse = httpClient.execute(post);
            InputStream inputStream = httpResponse.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            // 从HttpEntity中获取字符串
            String webString = sb.toString();
            if (DEBUG)
                System.out.println("getPostResult-->" + webString);
            if (webString == null || webString.equals("")) {
                return "{\"rt\":false,\"msg\":" + JSONObject.quote("Post失败！") + "}";
            } else {
                return webString;
            }
        } catch (ClientProtocolException e) {
            errorMsg = "客户端协议异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (IOException e) {
            errorMsg = "IO异常！" + (e.getMessage() != null ? e.getMessage() : "");
        } catch (Exception e) {
            errorMsg = "未知的异常！" + (e.getMessage() != null ? e.getMessage() : "");
        }
        return "{\"rt\":false,\"msg\":" + JSONObject.quote(errorMsg) + "}";
    }
}
