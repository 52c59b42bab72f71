/*
 * Holds the client's shared constants: paging sizes, cache directory paths on external storage,
 * broadcast action names, size limits, server base addresses, the API action names in ApiName, and
 * numeric order state codes. The static fields are computed once when the class is first loaded,
 * including the app-name lookup through App.getInstance(). The URL builders join urlApi, a
 * controller segment and an action segment, and getApiGetUrl also appends a URL-encoded query
 * string.
 */
package com.evdelin.billionrelease.model;

import android.os.Environment;

import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class ApiConfig {
    /**
     * PageSize and perPage are separate mutable fields that both start at 5; changing one does not
     * change the other.
     */
    public static int PageSize = 5;//分页大小
    public static int perPage = 5;//分页大小

    public static String Android = "android";

    /**
     * Resolved during class initialization through App.getInstance(), so ApiConfig can only load
     * once that instance can return the string resource. The same name becomes the root folder of
     * the cache paths below.
     */
    public static String Save_RootFile = App.getInstance().getString(R.string.app_name_zn);

    /**
     * Built from File.separator and the storage directory's string form; for example, root folder
     * X gives <external storage>/X/cache/filecache/. The trailing slash lets callers append a file
     * name directly.
     */
    public static String CACHE_FILE_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/filecache/";

    public static String CACHE_IMG_PATH = Environment.getExternalStorageDirectory() + File.separator + Save_RootFile + File.separator + "cache/imgcache/";

    /**
     * Unlike the two paths above, this one is final and uses getAbsolutePath() with a literal
     * slash; it still ends in a slash.
     */
    public static final String CACHE_SAVE_IMG_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + Save_RootFile + "/cache/save/";

    public static final String CACHE_IMG_TEMP_PATH = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/" + Save_RootFile + "/cache/temp/";

    /**
     * Sits directly under external storage, not under the Save_RootFile folder.
     */
    public static String CACHE_PDFFILE_PATH = Environment.getExternalStorageDirectory() + File.separator + "pdf/";

    /**
     * Each action string equals its own constant name, so a sender and a receiver match only when
     * both use the same constant.
     */
    public static final String BOARDCAST_REFRESH = "BOARDCAST_REFRESH";
    public static final String BOARDCAST_REFRESH_SHOPPINGCHAT = "BOARDCAST_REFRESH_SHOPPINGCHAT";
    public static final String BOARDCAST_REFRESHCITY = "BOARDCAST_REFRESHCITY";

    public static final String BOARDCAST_REFRESH_ORDER = "BOARDCAST_REFRESH_ORDER";
    public static final String BOARDCAST_REFRESH_ACCOUNT = "BOARDCAST_REFRESH_ACCOUNT";

    public static final String KEY_MAP = "YOUR_MAP_KEY";

    /**
     * Given directly as 100 with a kb note, whereas the two FILE_ limits below are products: 100 *
     * 1024 = 102400 and 1024 * 1024 = 1048576. The unit of this limit therefore differs from
     * theirs.
     */
    public static final long IMAGE_MAXSIZE = 100;// 100kb

    public static final long FILE_IMAGE_MAXSIZE = 100 * 1024;// 100K

    public static final long FILE_IMAGE_MAXSIZE_BIG = 1024 * 1024;// 1M

    public static final boolean isCancelable = true;

    /**
     * urlApi is concatenated from url when the class loads. Assigning a new value to url later
     * leaves urlApi, and every URL built from it, pointing at the old host.
     */
    public static String url = "http://api.adboard.example";
    public static String urlApi = url + "/api/";
    public static String url_res = "http://res.adboard.example";


    /**
     * A non-static inner class holding only compile-time String constants, which Java allows, so
     * they are referenced as ApiConfig.ApiName.X without an instance. Each value is inserted
     * verbatim as a path segment, so changing a spelling such as DelteRes or AddVedioRes changes
     * the path requested.
     */
    public class ApiName {
        /**
         * Index is the controller segment that getApiIndexUrl inserts before the action.
         */
        public static final String Index = "Index";
        public static final String User = "User";
        public static final String Common = "Common";
        public static final String Resource = "Resource";
        public static final String Payment = "Payment";

        public static final String Login = "Login";
        public static final String OpenIdLogin = "OpenIdLogin";
        public static final String VCodeLogin = "VCodeLogin";
        public static final String SendVeriCode = "SendVeriCode";
        public static final String SignUp = "SignUp";
        public static final String ResetPwd = "ResetPwd";
        public static final String GetIndexAdvertise = "GetIndexAdvertise";
        public static final String GetIdCardInfoByImg = "GetIdCardInfoByImg";
        public static final String CheckFace = "CheckFace";

        public static final String GetIdCardInfoByImgA = "GetIdCardInfoByImgA";
        public static final String CheckFaceA = "CheckFaceA";

        public static final String GetCommentListByBillboardId = "GetCommentListByBillboardId";
        public static final String GetCommentListBySupplierId = "GetCommentListBySupplierId";
        public static final String GetCommentListByUserId = "GetCommentListByUserId";
        public static final String GetCommentByPayOrderId = "GetCommentByPayOrderId";

        public static final String AddCommentGood = "AddCommentGood";
        public static final String AddComment = "AddComment";
        public static final String DeleteComment = "DeleteComment";

        public static final String BillboardList = "BillboardList";
        public static final String BillboardListBySid = "BillboardListBySid";
        public static final String BillboardListByRecommend = "BillboardListByRecommend";
        public static final String BillboardTagList = "BillboardTagList";
        public static final String BillboardTagAllList = "BillboardTagAllList";
        public static final String Billboard = "Billboard";
        public static final String BillboardListByTag = "BillboardListByTag";
        public static final String AddUserCart = "AddUserCart";
        public static final String UserCartList = "UserCartList";
        public static final String UserCart = "UserCart";
        public static final String DeleteUserCart = "DeleteUserCart";
        public static final String BillboardTagListByType = "BillboardTagListByType";

        public static final String GetBillboardByGPS = "GetBillboardByGPS";
        public static final String PayOrderList = "PayOrderList";
        public static final String PayOrderListForInvoice = "PayOrderListForInvoice";
        public static final String GetResList = "GetResList";
        public static final String DelteRes = "DelteRes";
        public static final String GetInvoice = "GetInvoice";
        public static final String GetLastUseInvoice = "GetLastUseInvoice";
        public static final String SetInvoice = "SetInvoice";
        public static final String DeleteInvoice = "DeleteInvoice";
        public static final String ApplyInvoiceForOrder = "ApplyInvoiceForOrder";
        public static final String GetInvoiceLogList = "GetInvoiceLogList";
        public static final String GetInvoiceLogDetail = "GetInvoiceLogDetail";

        public static final String GetSupplierContract = "GetSupplierContract";
        public static final String GetExtSupplierContract = "GetExtSupplierContract";
        public static final String AddSupplierContract = "AddSupplierContract";
        public static final String OrderChangeDesgin = "OrderChangeDesgin";
        public static final String AddPayOrder = "AddPayOrder";
        public static final String AddPayOrderA = "AddPayOrderA";
        public static final String BindResSupplierOrder = "BindResSupplierOrder";
        public static final String PayOrderDetail = "PayOrderDetail";
        public static final String UpdatePayOrderState = "UpdatePayOrderState";
        public static final String PayOrder = "PayOrder";
        public static final String NewsInfoByLastTime = "NewsInfoByLastTime";
        public static final String SupplierList = "SupplierList";
        public static final String UserCartBillbordBySupplier = "UserCartBillbordBySupplier";
        public static final String SupplierDetail = "SupplierDetail";
        public static final String GetAllProvince = "GetAllProvince";
        public static final String GetAreaByParent = "GetAreaByParent";

        public static final String AliCreateOrder = "AliCreateOrder";
        public static final String AliPay = "AliPay";
        public static final String GetAndroidVersion = "GetAndroidVersion";
        public static final String AddImageRes = "AddImageRes";
        public static final String AddVedioRes = "AddVedioRes";
        public static final String GetAreaByCity = "GetAreaByCity";
        public static final String GetAllArea = "GetAllArea";
        public static final String SetUserCity = "SetUserCity";
        public static final String SubmitFeedback = "SubmitFeedback";

        public static final String GetServiceTel = "GetServiceTel";

        public static final String UserUpdate = "UserUpdate";
        public static final String SetUserCompanyInfo = "SetUserCompanyInfo";
        public static final String SetUserPersonInfo = "SetUserPersonInfo";
        public static final String GetUserMoney = "GetUserMoney";
        public static final String BindUserInfo = "BindUserInfo";
        public static final String ChangePwd = "ChangePwd";
        public static final String ChangeDefPwd = "ChangeDefPwd";
        public static final String SetCashPwd = "SetCashPwd";
        public static final String ReSetCashPwd = "ReSetCashPwd";
        public static final String ChangeShowName = "ChangeShowName";
        public static final String ChangeHeadImg = "ChangeHeadImg";
        public static final String CashList = "CashList";
        public static final String ApplyCash = "ApplyCash";
        public static final String CashDetail = "CashDetail";
        public static final String GetUserAccount = "GetUserAccount";

        public static final String GetUserAccountLog = "GetUserAccountLog";
        public static final String SetCashAccount = "SetCashAccount";

        public static final String GetPayOrderBannerState = "GetPayOrderBannerState";

        public static final String WxCreateOrder = "WxCreateOrder";
        public static final String WeixinPay = "WeixinPay";

        public static final String GetBankPayInfo = "GetBankPayInfo";
        public static final String SubmitPayProof = "SubmitPayProof";
        public static final String PayWithBalance = "PayWithBalance";

        public static final String PayOrderSelectTime = "PayOrderSelectTime";
        public static final String TogetherUpdatePayOrderState = "TogetherUpdatePayOrderState";
        public static final String DelayFinishTime = "DelayFinishTime";
    }

    /**
     * Joins urlApi, the controller and the action with a single slash; for example, (User, Login)
     * gives urlApi followed by User/Login. Nothing is encoded, so both arguments must already be
     * path-safe.
     */
    public static String getApiPostUrl(String controller, String aciton) {
        return urlApi + controller + "/" + aciton;
    }

    /**
     * Same as getApiPostUrl with the controller fixed to ApiName.Index.
     */
    public static String getApiIndexUrl(String aciton) {
        return urlApi + ApiConfig.ApiName.Index + "/" + aciton;
    }

    /**
     * Returns the bare path when parameters is null; an empty map also adds nothing, because the
     * loop never runs.
     */
    public static String getApiGetUrl(String controller, String aciton, HashMap<String, String> parameters) {
        // This local url shadows the static field of the same name; the static field is left
        // unmodified.
        String url = urlApi + controller + "/" + aciton;
        if (parameters == null) {
            return url;
        }
        String param = "";
        int i = 0;
        // HashMap gives no iteration order, so the order of the query parameters can vary. Only
        // values are URL-encoded; keys are appended as they are.
        Iterator<String> it = parameters.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            try {
                // URLEncoder.encode with UTF-8 turns spaces into +, so q = a b becomes q=a+b. A
                // null value makes encode throw, and the catch skips that key.
                String value = URLEncoder.encode(parameters.get(key), "utf-8");
                // i counts only encoded parameters, so the first one that succeeds gets ? and
                // later ones get &, even if an earlier key was skipped. For example, {page=1,
                // size=5} yields ?page=1&size=5 or ?size=5&page=1.
                if (i == 0) {
                    param += "?" + key + "=" + value;
                } else {
                    param += "&" + key + "=" + value;
                }
                i++;
            } catch (Exception e) {

            }
        }
        url += param;
        return url;
    }

    /**
     * A fixed address that is not derived from url or url_res, so changing those leaves the
     * download link unchanged.
     */
    public static String getDownloadUrl() {
        return "https://www.adboard.example/Upload/yfb.apk";
    }

    /**
     * Order state codes numbered 1 through 8, with each state named in its note. Callers exchange
     * them as plain ints, so a value outside 1 to 8 has no matching constant here.
     */
    public static final int ORDER_CANCEL = 1;//取消
    public static final int ORDER_PAY = 2;//支付
    public static final int ORDER_PAYFINISH = 3;//确认支付
    public static final int ORDER_UPLOADFINISH = 4;//图片上传完成
    public static final int ORDER_TODESGIN = 5;//提醒修改设计
    public static final int ORDER_CONFIRMEFFECT = 6;//确认设计
    public static final int ORDER_FINISH = 7;//完工
    public static final int ORDER_COMMENT = 8;//评价
}
