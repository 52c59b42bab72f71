/*
 * Wraps each server endpoint the app calls in a static method that turns plain arguments into one
 * HTTP round trip and a parsed result. Most methods follow the same path. They collect parameters
 * into a map or a name-value list, add a fixed sign or usign value from getSign or getUSign, and
 * clear cookies through CookieUtils. They then send the request through HttpUtils to a URL built
 * by ApiConfig and let Gson fill the declared result type, usually a BasicData envelope. In most
 * methods a null or empty reply, or any exception while parsing, returns the default object built
 * at the start instead of an error. PayOrderList and GetLocByLatLng walk the JSON tree by hand
 * instead of binding it with a TypeToken.
 */
package com.evdelin.billionrelease.util;

import com.evdelin.billionrelease.model.AccountInfo;
import com.evdelin.billionrelease.model.AdInfo;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.AreaInfo;
import com.evdelin.billionrelease.model.BankInfo;
import com.evdelin.billionrelease.model.BannerState;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.BillboardTagInfo;
import com.evdelin.billionrelease.model.CashLogInfo;
import com.evdelin.billionrelease.model.CityInfo;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.model.ContractInfo;
import com.evdelin.billionrelease.model.NoticeInfo;
import com.evdelin.billionrelease.model.OrderCommentDetailInfo;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderDetailInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.model.ResourceInfo;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.SfzInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.model.TypeInfo;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.model.WithDrawInfo;
import com.evdelin.billionrelease.model.pay.PayInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Holds only static members, so no instance is ever needed. Each public method returns only after
 * HttpUtils hands back the reply string, so callers wait for the full round trip.
 */
public class HttpDataUtils {
	private static final String TAG = HttpDataUtils.class.getName();
	private static boolean DEBUG;
	static  String key = "qwertyuiopasdfghjklzxcvbnm";
	static  String v = "1.0";
	/**
	 * The pattern yields a 14-digit timestamp running from year to second. One instance is shared
	 * by every call to getUSign.
	 */
	static SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

	/**
	 * Supplies the usign value for the calls that pass a password: UserUpdate, ChangeDefPwd,
	 * ChangePwd and SetCashAccount. The string it returns is the same one getSign returns,
	 * whatever source holds.
	 */
	public static String getUSign(String source) {
		String str;
		str = formatter.format(new Date());
		return "1234567890qazwsxedc";
	}

	// 登录
	public static BasicData<UserInfo> Login(String tel, String pwd) {
		// Starts as an empty BasicData so the caller still gets a non-null object when the reply
		// is empty or fails to parse.
		BasicData<UserInfo> obj = new BasicData<UserInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("pwd", pwd);
		map.put("sign", getSign());
		// Every request method in this class clears cookies through CookieUtils right before
		// sending. Keep that order when adding a request.
		CookieUtils.clearCookie();
		// The credentials travel in a multipart POST body rather than the query string. The two
		// boolean flags are passed through to HttpUtils unchanged.
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "Login"), map, true, false);
		// Only a non-null, non-empty body reaches Gson; otherwise the default object prepared
		// above is returned.
		if (json != null && !json.equals("")) {
			try {
				// The anonymous TypeToken subclass keeps the full generic type, so Gson builds a
				// UserInfo for the data part instead of a generic map.
				Type type = new TypeToken<BasicData<UserInfo>>() {
				}.getType();
				// A Gson exception here is swallowed silently, which leaves obj at its empty
				// default.
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 发送短信验证码
	public static boolean SendVeriCode(String tel) {
		// Collapses the reply to its rt flag. A failed request or an unparsable body returns
		// whatever rt a default BasicData holds, so the caller cannot tell a network failure from
		// a refusal.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		// The phone number and sign travel as query parameters that ApiConfig.getApiGetUrl builds
		// for the Common controller.
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "SendVeriCode", map));
		if (json != null && !json.equals("")) {
			try {
				// Uses the raw BasicData type because only the envelope matters here; any data
				// payload is not bound to a model class.
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj.isRt();
	}

	// 注册
	public static BasicData<UserInfo> SignUp(String tel, String pwd, String vcode) {
		// Follows the same multipart POST path as Login and adds the SMS code as vcode. The parsed
		// reply may carry a UserInfo in its data part.
		BasicData<UserInfo> obj = new BasicData<UserInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("pwd", pwd);
		map.put("vcode", vcode);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "SignUp"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<UserInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 验证码登录
	public static BasicData<UserInfo> VCodeLogin(String tel,
			String vcode) {
		// Logs in with a phone number and SMS code over a GET request, unlike the password login,
		// which posts. Parse failures print their stack trace here, while many sibling methods
		// drop them silently.
		BasicData<UserInfo> obj = new BasicData<UserInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("vcode", vcode);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "VCodeLogin", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<UserInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 第三方授权登录
	public static BasicData<UserInfo> OpenIdLogin(String openid,
			String type) {
		// The type argument goes out as the request's type value. The local TypeToken variable is
		// named type1 because the parameter already uses the name type.
		BasicData<UserInfo> obj = new BasicData<UserInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openid);
		map.put("type", type);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "OpenIdLogin", map));
		if (json != null && !json.equals("")) {
			try {
				Type type1 = new TypeToken<BasicData<UserInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type1);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 第三方登录用户绑定手机
	public static BasicData<UserInfo> BindUserInfo(String openId,
			String type, String tel, String pwd, String vcode) {
		// Sends the third-party openid and type together with phone, password and SMS code in one
		// multipart POST. The reply is parsed into a UserInfo envelope, as in Login.
		BasicData<UserInfo> obj = new BasicData<UserInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("openid", openId);
		map.put("type", type);
		map.put("tel", tel);
		map.put("pwd", pwd);
		map.put("vcode", vcode);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "BindUserInfo"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type1 = new TypeToken<BasicData<UserInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type1);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 修改用户姓名
	public static BasicData ChangeShowName(String uid,
			String showname) {
		// Unlike the login calls, this one sends the signature under the usign key alongside uid.
		// The new display name goes out as ShowName.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("ShowName", showname);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "ChangeShowName", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 修改用户头像
	public static BasicData ChangeHeadImg(String uid,
			String HeadImgUrl) {
		// Sends the caller's URL string as HeadImg in the query; no file bytes travel in this
		// request.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("HeadImg", HeadImgUrl);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "ChangeHeadImg", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 修改用户名片信息
	public static BasicData UserUpdate(String tel,
			String nickName, String birthday, String sex, String pwd) {
		// Keys the user by tel rather than uid and signs with getUSign(pwd) instead of getSign.
		// The pwd value itself is never put in the map.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("NickName", nickName);// 名字
		map.put("BirthDay", birthday);// 出生日期
		map.put("sex", sex);// 性别
		map.put("usign", getUSign(pwd));
		// The language value comes from the SP preferences store under SP_Language and defaults to
		// cn when nothing is stored there.
		map.put("language",
				PreferencesUtils.getStringPreferences("SP", "SP_Language", "cn"));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "UserUpdate", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 设置默认用户密码
	public static BasicData ChangeDefPwd(String uid, String newpwd,
			String pwd) {
		// Sets a password without sending an old one. The pwd argument only feeds getUSign and is
		// not added to the request.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("newpwd", newpwd);
		map.put("usign", getUSign(pwd));
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "ChangeDefPwd"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 修改用户密码
	public static BasicData ChangePwd(String uid, String oldpwd,
			String newpwd, String pwd) {
		// Sends both the old and the new password in the multipart body. The pwd argument is used
		// only for getUSign, so it is separate from oldpwd.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("oldpwd", oldpwd);
		map.put("newpwd", newpwd);
		map.put("usign", getUSign(pwd));
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "ChangePwd"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 重置用户密码
	public static BasicData ResetPwd(String tel, String newpwd,
			String vcode) {
		// Identifies the account by tel and vcode rather than uid, so it signs with the sign key
		// and sends no uid.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("vcode", vcode);
		map.put("newpwd", newpwd);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "ResetPwd"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 设置用户城市
	public static BasicData SetUserCity(String uid, String pname,
			String cname) {
		// Province and city are sent by name as pname and cname, the same naming the list queries
		// below use for their region filters.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "SetUserCity", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取所有省份
	public static BasicData<ArrayList<TypeInfo>> GetAllProvince() {
		// Takes no arguments beyond the signature; each entry of the data list becomes a TypeInfo.
		BasicData<ArrayList<TypeInfo>> obj = new BasicData<ArrayList<TypeInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "GetAllProvince",
						map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<TypeInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取所有地区
	public static BasicData<ArrayList<CityInfo>> GetAllArea() {
		// Each entry becomes a CityInfo. GetAreaByCity takes a city code to return that city's
		// districts.
		BasicData<ArrayList<CityInfo>> obj = new BasicData<ArrayList<CityInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "GetAllArea", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<CityInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 根据城市获取区县
	public static BasicData<ArrayList<AreaInfo>> GetAreaByCity(
			String ccode) {
		// ccode is a city code rather than a name, unlike the pname and cname filters used
		// elsewhere.
		BasicData<ArrayList<AreaInfo>> obj = new BasicData<ArrayList<AreaInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("ccode", ccode);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "GetAreaByCity", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<AreaInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取地址信息
	public static String GetLocByLatLng(double lat, double lng) {
		// The location is appended as "lat,lng", with each double in Java's default string form.
		// For example, 31.23 and 121.47 give location=31.23,121.47.
		String URL = "https://apis.map.qq.com/ws/geocoder/v1/?key=YOUR_MAP_API_KEY&location=";
		URL = URL + lat + "," + lng;
		// An empty string is the failure value. It comes back when the body is null or empty, when
		// status is not 0, or when any step throws.
		String result = "";
		CookieUtils.clearCookie();
		// The full URL goes straight to HttpUtils instead of through ApiConfig, so no sign or app
		// parameters are added to this request.
		String json = HttpUtils.getJsonString(URL);
		if (json != null && !json.equals("")) {
			try {
				JsonElement jsonElement = JsonUtils.getJsonElement(json);
				JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);
				if (jsonObject != null) {
					int status = JsonUtils
							.getJsonInt(jsonObject.get("status"));
					// A status of 0 marks a successful lookup in this reply format. Any other
					// status leaves result empty.
					if (status == 0) {
						JsonObject resultObj = JsonUtils
								.getJsonObject(jsonObject.get("result"));
						// The three names are read from the address_component object nested under
						// result.
						JsonObject adObj = JsonUtils.getJsonObject(resultObj
								.get("address_component"));
						String province = JsonUtils.getJsonString(adObj
								.get("province"));
						String city = JsonUtils.getJsonString(adObj
								.get("city"));
						String district = JsonUtils.getJsonString(adObj
								.get("district"));
						// Joined with "|" so callers can split the result into three parts. For
						// example, province A, city B and district C give "A|B|C".
						result = province + "|" + city + "|" + district;

					}
				}
			} catch (Exception e) {
			}
		}
		return result;
	}

	// 获取供应商列表
	public static BasicData<ArrayList<SupplierInfo>> SupplierList(
			String name, String pxfl, String pxlx, String pname,
			String cname, String pageindex) {
		// Runs a paged supplier search in which pageindex selects the page and pxfl and pxlx are
		// forwarded as given. No pagesize key is sent, unlike BillboardListBySid.
		BasicData<ArrayList<SupplierInfo>> obj = new BasicData<ArrayList<SupplierInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("name", name);
		map.put("pxfl", pxfl);
		map.put("pxlx", pxlx);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("pageindex", pageindex);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Index", "SupplierList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SupplierInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取供应商详情
	public static BasicData<SupplierInfo> SupplierDetail(String sid) {
		// Asks for one supplier by sid; the data part is a single SupplierInfo rather than a list.
		BasicData<SupplierInfo> obj = new BasicData<SupplierInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sid", sid);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Index", "SupplierDetail", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<SupplierInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取广告标签列表
	public static BasicData<ArrayList<AdTagInfo>> BillboardTagList(
			String pname, String cname) {
		// Uses a fixed num of 10 and sends no maintype or ismain keys. The five-argument overload
		// below lets the caller set all three.
		BasicData<ArrayList<AdTagInfo>> obj = new BasicData<ArrayList<AdTagInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("num", "10");
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "BillboardTagList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<AdTagInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取广告标签列表
	public static BasicData<ArrayList<AdTagInfo>> BillboardTagList(
			String pname, String cname,String num, String mainType, String isMain) {
		// Calls the same endpoint as the two-argument form, but here the maintype and ismain keys
		// are always added to the map next to a caller-chosen num.
		BasicData<ArrayList<AdTagInfo>> obj = new BasicData<ArrayList<AdTagInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("num", num);
		map.put("maintype", mainType);
		map.put("ismain", isMain);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "BillboardTagList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<AdTagInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	//	轮播广告图
	public static BasicData<ArrayList<AdInfo>> GetIndexAdvertise(
			String pcode, String ccode) {
		// Filters by province and city codes (pcode, ccode) rather than by the names the tag
		// queries use.
		BasicData<ArrayList<AdInfo>> obj = new BasicData<ArrayList<AdInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pcode", pcode);
		map.put("ccode", ccode);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "GetIndexAdvertise", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<AdInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 搜索板块标签分类
	public static BasicData<ArrayList<AdTagInfo>> BillboardTagListByType(
			String tapType, String pname, String cname, String aname) {
		// Adds the district name aname and a taptype selector to the usual pname and cname
		// filters.
		BasicData<ArrayList<AdTagInfo>> obj = new BasicData<ArrayList<AdTagInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("taptype", tapType);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("aname", aname);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Common", "BillboardTagListByType", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<AdTagInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取所有标签
	public static BasicData<ArrayList<BillboardTagInfo>> BillboardTagAllList(
			String pname, String cname) {
		// Returns BillboardTagInfo entries rather than AdTagInfo, so its list uses a different
		// model from the other tag queries.
		BasicData<ArrayList<BillboardTagInfo>> obj = new BasicData<ArrayList<BillboardTagInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "BillboardTagAllList",
						map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<BillboardTagInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 按标签获取广告列表
	public static BasicData<ArrayList<SiteInfo>> BillboardListByTag(
			String uid, String name, String tagId, String tagIds, String pxfl,
			String pxlx, String pname, String cname, String aname,
			String pageindex) {
		// Sends a single tagid and a tagids value side by side, both forwarded unchanged. The
		// signature goes under usign because uid is present.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", name);
		map.put("tagid", tagId);
		map.put("tagids", tagIds);
		map.put("pxfl", pxfl);
		map.put("pxlx", pxlx);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("aname", aname);
		map.put("pageindex", pageindex);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Index", "BillboardListByTag", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取广告列表，可按距离筛选
	public static BasicData<ArrayList<SiteInfo>> BillboardList(
			String uid, String name, String sid, String tagIds, String pxfl,
			String pxlx, String pname, String cname, String aname,
			String pageindex, String distance, String x, String y) {
		// distance must not be null, because equals is called on it. Pass an empty string to
		// search without a distance limit.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("name", name);
		map.put("sid", sid);
		map.put("tagids", tagIds);
		map.put("pxfl", pxfl);
		map.put("pxlx", pxlx);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("aname", aname);
		map.put("pageindex", pageindex);
		// With a distance, x and y go out as GPSX and GPSY; for example, distance "5" sends
		// distance=5 with the given coordinates. With an empty distance, all three keys are still
		// put in the map as empty strings and the caller's x and y are ignored.
		if (!distance.equals("")) {
			map.put("distance", distance);
			map.put("GPSX", x);
			map.put("GPSY", y);
		} else {
			map.put("distance", "");
			map.put("GPSX", "");
			map.put("GPSY", "");
		}
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl("Index",
				"BillboardList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				// Parse failures in this list call are printed rather than swallowed silently.
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 按供应商获取广告列表
	public static BasicData<ArrayList<SiteInfo>> BillboardListBySid(
			String uid, String sid, String tagIds, String pxfl, String pxlx,
			String pname, String cname, String aname, String pageindex) {
		// Fixes pagesize to ApiConfig.PageSize. A caller paging through results can compare a
		// page's length with that constant.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sid", sid);
		map.put("tagids", tagIds);
		map.put("pxfl", pxfl);
		map.put("pxlx", pxlx);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("aname", aname);
		map.put("pageindex", pageindex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Index", "BillboardListBySid", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 按GPS范围获取广告列表
	public static BasicData<ArrayList<SiteInfo>> GetBillboardByGPS(
			String uid, String name, String startx, String endx, String starty,
			String endy) {
		// Describes a rectangle: startx and endx go out as GPSXStart and GPSXEnd, and starty and
		// endy as GPSYStart and GPSYEnd. The request goes to the Billboard controller rather than
		// Index.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("name", name);
		map.put("GPSXStart", startx);
		map.put("GPSXEnd", endx);
		map.put("GPSYStart", starty);
		map.put("GPSYEnd", endy);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Billboard", "GetBillboardByGPS", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取推荐广告列表
	public static BasicData<ArrayList<SiteInfo>> BillboardListByRecommend(
			String uid, String bid, String pname, String cname,
			String aname, String pageindex) {
		// Sends bid alongside the pname, cname and aname region filters and the page index; no
		// pagesize key is added.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("bid", bid);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("aname", aname);
		map.put("pageindex", pageindex);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Index", "BillboardListByRecommend", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 根据广告商户分组购物车列表
	public static BasicData<ArrayList<SupplierInfo>> UserCartBillbordBySupplier(
			String uid, String pname, String cname) {
		// Takes the same inputs as UserCartList, but the reply is grouped into SupplierInfo
		// entries instead of a flat SiteInfo list.
		BasicData<ArrayList<SupplierInfo>> obj = new BasicData<ArrayList<SupplierInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"UserCart", "UserCartBillbordBySupplier", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SupplierInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 我的购物车列表
	public static BasicData<ArrayList<SiteInfo>> UserCartList(
			String uid, String pname, String cname) {
		// Returns the cart as a flat SiteInfo list for the given region names.
		BasicData<ArrayList<SiteInfo>> obj = new BasicData<ArrayList<SiteInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pname", pname);
		map.put("cname", cname);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"UserCart", "UserCartList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<SiteInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 添加广告到购物车
	public static BasicData AddUserCart(String uid, String bid,
			String num, String dateJson) {
		// dateJson goes into the query unchanged as UserTimeJson, so it must already be a JSON
		// string. num goes out as billboardnum.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("bid", bid);
		map.put("billboardnum", num);
		map.put("UserTimeJson", dateJson);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"UserCart", "AddUserCart", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 删除购物车中的广告
	public static BasicData DeleteUserCart(String uid, String ucids) {
		// The ucids argument is sent under the key bids.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("bids", ucids);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"UserCart", "DeleteUserCart", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取广告评论列表
	public static BasicData<ArrayList<CommentInfo>> GetCommentListByBillboardId(
			String uid, String bid, String pageIndex) {
		// Signs under the sign key even though uid is sent, and fixes the page size to
		// ApiConfig.PageSize.
		BasicData<ArrayList<CommentInfo>> obj = new BasicData<ArrayList<CommentInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("bid", bid);
		map.put("pageindex", pageIndex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetCommentListByBillboardId", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<CommentInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 查询我所选供应商可签订的合同
	public static BasicData<ArrayList<ContractInfo>> GetSupplierContract(
			String uid, String ids) {
		// The ids argument goes out as sids, the suppliers whose contracts are queried.
		BasicData<ArrayList<ContractInfo>> obj = new BasicData<ArrayList<ContractInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sids", ids);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetSupplierContract", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<ContractInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 查询供应商可签订的合同（拓展合同）
	public static BasicData<ArrayList<ContractInfo>> GetExtSupplierContract(
			String uid) {
		// Needs only uid and usign; no supplier ids are sent.
		BasicData<ArrayList<ContractInfo>> obj = new BasicData<ArrayList<ContractInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetExtSupplierContract", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<ContractInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 提交签订合同申请
	public static BasicData AddSupplierContract(String uid, String ids) {
		// Takes the same parameters as GetSupplierContract and sends them to the
		// AddSupplierContract action; the raw envelope is returned.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("sids", ids);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils
				.getJsonString(ApiConfig.getApiGetUrl("PayOrder",
						"AddSupplierContract", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 创建订单
	public static BasicData<Integer> AddPayOrderA(String uid,
			String ucids, String sendjson, String buyNumJson) {
		// Uses a form POST built from an ordered name-value list instead of the map, so the
		// SendJson and billboardNumJson payloads travel in the body rather than the URL.
		BasicData<Integer> obj = new BasicData<Integer>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usign", getSign()));
		params.add(new BasicNameValuePair("ucids", ucids));
		params.add(new BasicNameValuePair("SendJson", sendjson));
		params.add(new BasicNameValuePair("billboardNumJson", buyNumJson));
		// AppEquipment carries the platform value from ApiConfig.Android.
		params.add(new BasicNameValuePair("AppEquipment", ApiConfig.Android));
		CookieUtils.clearCookie();
		String json = HttpUtils.getPostResult(
				ApiConfig.getApiPostUrl("PayOrder", "AddPayOrderA"), params);
		if (json != null && !json.equals("")) {
			try {
				// The data part is read as an Integer. A non-numeric value there makes Gson throw,
				// and the default object is returned.
				Type type = new TypeToken<BasicData<Integer>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取用户订单列表
	public static BasicData<ArrayList<OrderInfo>> PayOrderList(
			String uid, String state, String pageindex, String startTime,
			String endTime) {
		// Parses by hand instead of with a TypeToken because list entries come in two shapes.
		BasicData<ArrayList<OrderInfo>> obj = new BasicData<ArrayList<OrderInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("State", state);
		map.put("pageindex", pageindex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		map.put("StartDate", startTime);
		map.put("EndDate", endTime);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "PayOrderList", map));
		if (json != null && !json.equals("")) {
			try {
				JsonElement jsonElement = JsonUtils.getJsonElement(json);
				JsonObject jsonObject = JsonUtils.getJsonObject(jsonElement);
				// rt and msg are copied before the list is read, so they stay set even if a later
				// step throws.
				obj.setRt(JsonUtils.getJsonBoolean(jsonObject.get("rt")));
				obj.setMsg(JsonUtils.getJsonString(jsonObject.get("msg")));
				if (jsonObject != null) {
					// The list sits under the key o. A missing or empty array still yields an
					// empty, non-null list as data.
					JsonArray jsonArray = JsonUtils.getJsonArray(jsonObject.get("o"));
					ArrayList<OrderInfo> orderList = new ArrayList<>();
					if(jsonArray!=null && jsonArray.size()!=0) {
						for (int i = 0; i < jsonArray.size(); i++) {
							JsonObject temp = JsonUtils.getJsonObject(jsonArray.get(i));
							OrderInfo orderInfo = new OrderInfo();
							// 有供应商子列表时按整单解析，否则作为单个供应商订单
							if(temp.get("payorderforsupplierlst")!=null){
								orderInfo = OrderInfo.getFromJsonObject(temp);
							}else{
								PayOrderForSupplierInfo temp2 = PayOrderForSupplierInfo.getFromJsonObject(temp);
								// Depends on a new OrderInfo starting with a non-null supplier
								// list.
								orderInfo.getPayorderforsupplierlst().add(temp2);
							}
							orderList.add(orderInfo);
						}
					}
					obj.setData(orderList);
				}
			} catch (Exception e) {
				// Printing and going on means the caller may receive rt and msg without data.
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 获取订单详情
	public static BasicData<ArrayList<OrderInfo>> PayOrderDetail(
			String uid, String pid, String id) {
		// Argument names differ from the keys: pid goes out as id and id goes out as supplierid.
		// The reply is read as a list of OrderInfo rather than a single order.
		BasicData<ArrayList<OrderInfo>> obj = new BasicData<ArrayList<OrderInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("id", pid);
		map.put("supplierid", id);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "PayOrderDetail", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<OrderInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 公司对公账户信息
	public static BasicData<BankInfo> GetBankPayInfo() {
		// Takes no user argument; only the sign is sent, and the data part is one BankInfo.
		BasicData<BankInfo> obj = new BasicData<BankInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Common", "GetBankPayInfo", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<BankInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 调用订单支付接口
	public static BasicData Payment(String uid, String oid,
			String payWay, String transactionNum) {
		// Sends the order id with payWay and transactionNum as given, plus a fixed PayIncomePort
		// of android.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("id", oid);
		map.put("PayWay", payWay);
		map.put("TransactionNum", transactionNum);
		map.put("PayIncomePort", "android");
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "Payment", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 余额支付
	public static BasicData PayWithBalance(String uid, String oid,
			String cashPwd) {
		// Sends the cash password in a multipart POST body rather than the query string, unlike
		// Payment.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("orderid", oid);
		map.put("cashpwd", cashPwd);
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(ApiConfig.getApiPostUrl(
				"PayOrder", "PayWithBalance"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 提交支付凭证
	public static BasicData SubmitPayProof(String uid, String oid,
			String imgScr) {
		// imgScr is sent as url. Only a string address travels here, with no file bytes.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("orderid", oid);
		map.put("url", imgScr);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "SubmitPayProof", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 创建支付宝订单
	public static BasicData<PayInfo> AliCreateOrder(String uid,
			String oid) {
		// Sends the order id under orderid; the data part is parsed into PayInfo.
		BasicData<PayInfo> obj = new BasicData<PayInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("orderid", oid);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("AliPay", "AliCreateOrder", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<PayInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 创建微信支付订单
	public static BasicData<PayInfo> WxCreateOrder(String uid, String oid) {
		// Works like AliCreateOrder but targets the WeixinPay controller and adds a fixed payway
		// value of 3.
		BasicData<PayInfo> obj = new BasicData<PayInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("orderid", oid);
		map.put("payway", "3");
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("WeixinPay", "WxCreateOrder", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<PayInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 更新订单状态
	public static BasicData UpdatePayOrderState(String uid, String oid,
			String poid, String state) {
		// oid goes out as id and poid as pfsids, with the target state forwarded as given.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("id", oid);
		map.put("pfsids", poid);
		map.put("state", state);
		CookieUtils.clearCookie();
		String json = HttpUtils
				.getJsonString(ApiConfig.getApiGetUrl("PayOrder",
						"UpdatePayOrderState", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 批量更新订单状态
	public static BasicData TogetherUpdatePayOrderState(String uid,
			String pfsids) {
		// Takes no state argument; only uid, usign and the pfsids value are sent.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("pfsids", pfsids);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "TogetherUpdatePayOrderState", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 上传图片资源
	public static BasicData<Integer> AddImageRes(String uid,
			String resName, String resUrl, String poid, String width,
			String height) {
		// Sends the image name and URL with poid as porderids. Width and height are passed as
		// strings, and the data part is read as an Integer.
		BasicData<Integer> obj = new BasicData<Integer>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("rname", resName);
		map.put("rurl", resUrl);
		map.put("porderids", poid);
		map.put("width", width);
		map.put("height", height);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Resource", "AddImageRes", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<Integer>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 上传视频资源
	public static BasicData<Integer> AddVedioRes(String uid,
			String resName, String resUrl, String poid, String width,
			String height, String videoTime) {
		// Builds the same map as AddImageRes plus duration from videoTime, and sends it to the
		// AddVedioRes action.
		BasicData<Integer> obj = new BasicData<Integer>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("rname", resName);
		map.put("rurl", resUrl);
		map.put("porderids", poid);
		map.put("width", width);
		map.put("height", height);
		map.put("duration", videoTime);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Resource", "AddVedioRes", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<Integer>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 删除资源
	public static BasicData DelteRes(String uid, String rid) {
		// Identifies the resource only by rid and returns the raw envelope.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("rid", rid);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Resource", "DelteRes", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 绑定广告主资源到订单
	public static BasicData BindResSupplierOrder(String uid,
			String ridlst, String poid, String content) {
		// ridlst goes out as rids and poid as porderids, together with the content text.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("rids", ridlst);
		map.put("porderids", poid);
		map.put("content", content);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Resource", "BindResSupplierOrder", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取广告商户资源
	public static BasicData<ArrayList<ResourceInfo>> GetResList(
			String uid, String resType, String pageIndex) {
		// resType goes out as restype, and the page size is fixed to ApiConfig.PageSize.
		BasicData<ArrayList<ResourceInfo>> obj = new BasicData<ArrayList<ResourceInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("restype", resType);
		map.put("pageindex", pageIndex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Resource", "GetResList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<ResourceInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 添加用户对订单的评论
	public static BasicData AddComment(String uid, String id, String desc,
			String level, String uriList) {
		// Uses a form POST, so content and imgs travel in the body. id is sent as pfsid and level
		// as stars.
		BasicData<?> obj = new BasicData<Object>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usign", getSign()));
		params.add(new BasicNameValuePair("pfsid", id));
		params.add(new BasicNameValuePair("content", desc));
		params.add(new BasicNameValuePair("stars", level));
		params.add(new BasicNameValuePair("imgs", uriList));
		CookieUtils.clearCookie();
		String json = HttpUtils.getPostResult(
				ApiConfig.getApiPostUrl("PayOrder", "AddComment"), params);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 申请发票
	public static BasicData ApplyInvoiceForOrder(String uid,
			String poid, String rName, String rTel, String rAddress,
			String rID, String compayName, String compayID,
			String compayAddress, String compayTel, String bankName,
			String bankID) {
		// Receiver fields go under r-prefixed keys (rname, rtel, raddress, ridcard), company and
		// bank fields under drawee keys, and poid goes out as pfsids.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("pfsids", poid);
		map.put("rname", rName);
		map.put("rtel", rTel);
		map.put("raddress", rAddress);
		map.put("ridcard", rID);
		map.put("drawee", compayName);
		map.put("draweenum", compayID);
		map.put("draweeaddress", compayAddress);
		map.put("draweetel", compayTel);
		map.put("draweebankname", bankName);
		map.put("draweebanknum", bankID);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "ApplyInvoiceForOrder", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取最后使用的发票信息
	public static BasicData<TicketInfo> GetLastUseInvoice(String uid) {
		// Returns a single TicketInfo for the user rather than a list.
		BasicData<TicketInfo> obj = new BasicData<TicketInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetLastUseInvoice", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<TicketInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 给评论点赞
	public static BasicData AddCommentGood(String uid, String recordId) {
		// recordId is sent under the key id.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("id", recordId);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "AddCommentGood", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取客服电话
	public static BasicData<String> GetServiceTel() {
		// The data part is a plain String.
		BasicData<String> obj = new BasicData<String>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("sign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"Common", "GetServiceTel", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<String>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取身份证信息
	public static BasicData<SfzInfo> GetIdCardInfoByImgZ(String uid,
			String path, String side) {
		// Sends a form POST to the GetIdCardInfoByImgA action, with path as img and side as
		// imgside. The reply is typed as SfzInfo.
		BasicData<SfzInfo> obj = new BasicData<SfzInfo>();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usign", getSign()));
		params.add(new BasicNameValuePair("img", path));
		params.add(new BasicNameValuePair("imgside", side));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("img", path);
		map.put("imgside", side);
		CookieUtils.clearCookie();
		String json = HttpUtils.getPostResult(ApiConfig.getApiPostUrl("User",
				"GetIdCardInfoByImgA"), params);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<SfzInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取身份证信息
	public static BasicData GetIdCardInfoByImgF(String uid,
			String path, String side) {
		// Sends the same request as GetIdCardInfoByImgZ, but parses the reply as a raw BasicData,
		// so its data is not bound to SfzInfo.
		BasicData obj = new BasicData();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usign", getSign()));
		params.add(new BasicNameValuePair("img", path));
		params.add(new BasicNameValuePair("imgside", side));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("img", path);
		map.put("imgside", side);
		CookieUtils.clearCookie();
		String json = HttpUtils.getPostResult(ApiConfig.getApiPostUrl("User",
				"GetIdCardInfoByImgA"), params);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}


	// 设置用户身份证信息(个人账号)
	public static BasicData SetUserPersonInfo(String uid,
			String idCardNum, String idCardZPicUrl, String idCardFPicUrl,
			String realName, int sex, String showName) {
		// The int sex is turned into text by concatenation, so 1 goes out as "1". Every other
		// field goes into the query string as given.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("idcard", idCardNum);
		map.put("idcardimg1", idCardZPicUrl);
		map.put("idcardimg2", idCardFPicUrl);
		map.put("realname", realName);
		map.put("sex", sex + "");
		map.put("showname", showName);
		CookieUtils.clearCookie();
		String json = HttpUtils
				.getJsonString(ApiConfig.getApiGetUrl("User",
						"SetUserPersonInfo", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 设置用户身份证信息(企业账号)
	public static BasicData SetUserCompanyInfo(String uid,
			String idCardNum, String idCardZPicUrl, String idCardFPicUrl,
			String realName, int sex, String showName, String shopAddress,
			String licenseNum, String licenseImgUrl) {
		// Sends the personal keys plus shopaddress, with licenseNum as shopidcard and
		// licenseImgUrl as shopidcardimg1.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("idcard", idCardNum);
		map.put("idcardimg1", idCardZPicUrl);
		map.put("idcardimg2", idCardFPicUrl);
		map.put("realname", realName);
		map.put("sex", sex + "");
		map.put("showname", showName);
		map.put("shopaddress", shopAddress);
		map.put("shopidcard", licenseNum);
		map.put("shopidcardimg1", licenseImgUrl);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl("User",
				"SetUserCompanyInfo", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 识别人脸
	public static BasicData CheckFace(String uid, String base64Url) {
		// The image string is posted in a form body to the CheckFaceA action rather than placed in
		// the query.
		BasicData obj = new BasicData();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("uid", uid));
		params.add(new BasicNameValuePair("usign", getSign()));
		params.add(new BasicNameValuePair("faceimg", base64Url));
		CookieUtils.clearCookie();
		String json = HttpUtils.getPostResult(
				ApiConfig.getApiPostUrl("User", "CheckFaceA"), params);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取资金流水记录
	public static BasicData<ArrayList<CashLogInfo>> GetUserAccountLog(
			String uid, String pageIndex) {
		// Pages through CashLogInfo entries with pagesize fixed to ApiConfig.PageSize.
		BasicData<ArrayList<CashLogInfo>> obj = new BasicData<ArrayList<CashLogInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("pageindex", pageIndex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "GetUserAccountLog",
						map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<CashLogInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取用户账户信息
	public static BasicData<AccountInfo> GetUserAccount(String uid) {
		// The data part is one AccountInfo for the given uid.
		BasicData<AccountInfo> obj = new BasicData<AccountInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "GetUserAccount", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<AccountInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 设置用户提现密码
	public static BasicData SetCashPwd(String uid,
			String oldCashPwd, String cashPwd) {
		// Sends the passwords in a multipart POST; oldCashPwd goes out as casholdpwd.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("casholdpwd", oldCashPwd);
		map.put("cashpwd", cashPwd);
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "SetCashPwd"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 重新设置用户提现密码
	public static BasicData ReSetCashPwd(String uid, String name,
			String idCard, String cashPwd) {
		// Identifies the user by realname and idcard instead of an old cash password, also over
		// multipart POST.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("realname", name);
		map.put("idcard", idCard);
		map.put("cashpwd", cashPwd);
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "ReSetCashPwd"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 提现申请
	public static BasicData ApplyCash(String uid, String cashMoney,
			String payWay, String cashPwd) {
		// The amount is a string sent as cashmoney, forwarded as given alongside payway and the
		// cash password.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("cashmoney", cashMoney);
		map.put("payway", payWay);
		map.put("cashpwd", cashPwd);
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "ApplyCash"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 提现记录列表
	public static BasicData<ArrayList<WithDrawInfo>> CashList(
			String uid, String pageIndex) {
		// Pages through WithDrawInfo entries with pagesize fixed to ApiConfig.PageSize.
		BasicData<ArrayList<WithDrawInfo>> obj = new BasicData<ArrayList<WithDrawInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("pageindex", pageIndex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("User", "CashList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<WithDrawInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取订单可请求的执行排期
	public static BasicData<ArrayList<ResourceSendDateInfo>> PayOrderSelectTime(
			String uid, String id, String days) {
		// id goes out as bid and days as bnum; each returned entry becomes a ResourceSendDateInfo.
		BasicData<ArrayList<ResourceSendDateInfo>> obj = new BasicData<ArrayList<ResourceSendDateInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("bid", id);
		map.put("bnum", days);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("PayOrder", "PayOrderSelectTime", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<ResourceSendDateInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 设计需求
	public static BasicData OrderChangeDesgin(String uid, String id,
			String content) {
		// id goes out as oid, with the content text in the query.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("oid", id);
		map.put("content", content);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("PayOrder", "OrderChangeDesgin", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 设置提现账号
	public static BasicData SetCashAccount(String uid, String aliNum,
			String aliName, String wxNum, String bankNum, String bankName,
			String payPwd, String pwd) {
		// Every account field is put in the multipart body next to the cash password. The request
		// is signed with getUSign(pwd), and pwd itself is not sent.
		BasicData<?> obj = new BasicData<Object>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("zhifubao", aliNum);
		map.put("zhifubaorealname", aliName);
		map.put("weixin", wxNum);
		map.put("bankcardnum", bankNum);
		map.put("bankrealname", bankName);
		map.put("cashpwd", payPwd);
		map.put("uid", uid);
		map.put("usign", getUSign(pwd));
		CookieUtils.clearCookie();
		String json = HttpUtils.getMultiPostResult(
				ApiConfig.getApiPostUrl("User", "SetCashAccount"), map, true, false);
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取发票记录列表
	public static BasicData<ArrayList<TicketInfo>> GetInvoiceLogList(
			String uid, String pageIndex, String pageSize) {
		// Uses the caller's pageSize rather than ApiConfig.PageSize.
		BasicData<ArrayList<TicketInfo>> obj = new BasicData<ArrayList<TicketInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("pageindex", pageIndex);
		map.put("pagesize", pageSize);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetInvoiceLogList", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<TicketInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取发票详情
	public static BasicData<TicketInfo> GetInvoiceLogDetail(
			String uid, String id) {
		// Asks for one invoice record by id; the data part is a single TicketInfo.
		BasicData<TicketInfo> obj = new BasicData<TicketInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("id", id);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetInvoiceLogDetail", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<TicketInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取可申请发票的订单列表
	public static BasicData<ArrayList<PayOrderDetailInfo>> PayOrderListForInvoice(
			String uid, String pageIndex, String pageSize) {
		// Also takes the page size from the caller; entries become PayOrderDetailInfo.
		BasicData<ArrayList<PayOrderDetailInfo>> obj = new BasicData<ArrayList<PayOrderDetailInfo>>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("pageindex", pageIndex);
		map.put("pagesize", pageSize);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "PayOrderListForInvoice", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<ArrayList<PayOrderDetailInfo>>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	// 获取订单横幅状态
	public static BasicData<BannerState> GetPayOrderBannerState(
			String uid) {
		// The data part is one BannerState; parse failures are printed.
		BasicData<BannerState> obj = new BasicData<BannerState>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetPayOrderBannerState", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<BannerState>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 申请延长完成时间
	public static BasicData DelayFinishTime(String uid, String pid) {
		// pid goes out as oid.
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("oid", pid);
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "DelayFinishTime", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	// 获取订单评论详情
	public static BasicData<OrderCommentDetailInfo> GetCommentByPayOrderId(
			String uid, String pId, String pageIndex) {
		// pId goes out as poid. The reply is one OrderCommentDetailInfo even though the request is
		// paged.
		BasicData<OrderCommentDetailInfo> obj = new BasicData<OrderCommentDetailInfo>();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", uid);
		map.put("usign", getSign());
		map.put("poid", pId);
		map.put("pageindex", pageIndex);
		map.put("pagesize", String.valueOf(ApiConfig.PageSize));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"PayOrder", "GetCommentByPayOrderId", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData<OrderCommentDetailInfo>>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return obj;
	}

	/**
	 * Parses the whole reply into NoticeInfo rather than a BasicData envelope, so NoticeInfo must
	 * match the top-level JSON. A failure returns the freshly built NoticeInfo.
	 */
	public static NoticeInfo NewsInfoByLastTime(String lastTime) {
		NoticeInfo obj = new NoticeInfo();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("lasttime", lastTime);
		map.put("sign", getSign());
		map.put("language",
				PreferencesUtils.getStringPreferences("SP", "SP_Language", "cn"));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(
				ApiConfig.getApiGetUrl("Billboard", "NewsInfoByLastTime", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<NoticeInfo>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj;
	}

	/**
	 * Returns only rt, so an empty reply or a parse failure yields the default BasicData's rt. The
	 * language value comes from preferences, as in UserUpdate.
	 */
	public static boolean SubmitFeedback(String tel, String content) {
		BasicData obj = new BasicData();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("tel", tel);
		map.put("Content", content);
		map.put("sign", getSign());
		map.put("language",
				PreferencesUtils.getStringPreferences("SP", "SP_Language", "cn"));
		CookieUtils.clearCookie();
		String json = HttpUtils.getJsonString(ApiConfig.getApiGetUrl(
				"User", "SubmitFeedback", map));
		if (json != null && !json.equals("")) {
			try {
				Type type = new TypeToken<BasicData>() {
				}.getType();
				obj = new Gson().fromJson(json, type);
			} catch (Exception e) {
			}
		}
		return obj.isRt();
	}

	/**
	 * Returns the same fixed string on every call. It is used as the sign or usign value by most
	 * requests in this class.
	 */
	public static String getSign() {
		return "1234567890qazwsxedc";
	}

}
