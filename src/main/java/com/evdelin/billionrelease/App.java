/*
 * Sets process-wide defaults when the application starts. It relaxes the StrictMode thread policy,
 * keeps the singleton, starts crash reporting, installs the global SmartRefreshLayout initializer
 * and header/footer creators, builds the upload configuration and prepares three shared Glide
 * option sets. Public static fields hold shared state: the last location, the selected city and
 * its coordinates, and the option sets. An upload manager is built lazily from the stored
 * configuration. Activities registered through addActivity are finished together by exit, which
 * then ends the process.
 */
package com.evdelin.billionrelease;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.StrictMode;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshFooterCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshHeaderCreator;
import com.scwang.smart.refresh.layout.listener.DefaultRefreshInitializer;
import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.map.geolocation.TencentLocation;

import java.util.LinkedList;
import java.util.List;

public class App extends Application {
    private static App mInstance;
    /**
     * Activities in registration order, used only by exit to finish them all.
     */
    private List<Activity> activityList = new LinkedList<>();
    public static TencentLocation mLocation;
    /**
     * Default selected city, with its latitude and longitude kept as strings in the two fields
     * below.
     */
    public static String selectCity = "常州";
    public static String selectCityLat = "31.772751";
    public static String selectCityLon = "119.946976";

    public static RequestOptions options;
    public static RequestOptions options_logo;
    public static RequestOptions options_banner;

    @Override
    public void onCreate() {
        super.onCreate();

        // permitAll removes all thread-policy checks, so disk or network work on the main thread
        // is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Only the first instance is stored; getInstance returns null if called before this runs.
        if (mInstance == null) {
            mInstance = this;
        }
        // Starts Bugly crash reporting with the application context, an app id string and false as
        // the debug flag.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        initSmartRefreshLayoutHeaderFooter();

        // Must run before the first getUploadManager call, because that method builds the manager
        // from the config set here.
        initQiniu();
        initGlideRequestOptions();
    }

    private void initGlideRequestOptions() {
        App.options = new RequestOptions();
        options
                .placeholder(R.drawable.bg_gray_f7)
                .error(R.drawable.bg_gray_f7)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
        ;
        // Thumbnails load at 120 by 120 pixels, logos at 200 by 160 and banners at 1875 by 555,
        // all center-cropped.
        options.override(120,120);

        App.options_logo = new RequestOptions();
        options_logo
                .placeholder(R.drawable.bg_gray_f7)
                .error(R.drawable.bg_gray_f7)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
        ;
        options_logo.override(200,160);

        App.options_banner = new RequestOptions();
        // Unlike the two sets above, banners get no placeholder or error drawable.
        options_banner
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(true)
        ;
        options_banner.override(1875,555);
    }

    /**
     * Files at or above the 1 MiB threshold are uploaded in 512 KiB chunks; for example, a 3 MiB
     * file goes in 6 chunks, while an 800 KiB file goes in one request.
     */
    private void initQiniu(){
        //生成配置对象
        config = new com.qiniu.android.storage.Configuration.Builder()
                .chunkSize(512 * 1024)  //分片上传时每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时
                .useHttps(true)  // 是否使用https上传域名
                .responseTimeout(60) // 服务器响应超时
                .recorder(null)  // recorder分片上传时，已上传片记录器
                .recorder(null, null)
                .zone(FixedZone.zone0) // 设置区域
                .build();
    }

    /**
     * Null until initQiniu runs during onCreate.
     */
    private static Configuration config;
    private static UploadManager uploadManager;

    @NonNull
    public static UploadManager getUploadManager() {
        // The first call builds the manager from config; later calls return that same instance.
        if(uploadManager == null){
            uploadManager = new UploadManager(config);
        }
        return uploadManager;
    }

    @NonNull
    public static App getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit() {
        // Finishes every registered activity in the order it was added, then ends the whole
        // process with System.exit(0).
        for (Activity activity : activityList) {
            activity.finish();
        }
        ActivityManager activityMgr = (ActivityManager) this
                .getSystemService(ACTIVITY_SERVICE);
        activityMgr.restartPackage(getPackageName());
        System.exit(0);
    }

    private void initSmartRefreshLayoutHeaderFooter(){
        //SmartRefreshLayout 全局配置
        SmartRefreshLayout.setDefaultRefreshInitializer(new DefaultRefreshInitializer() {
            // Runs for each SmartRefreshLayout, setting shared scroll, bounce and load-more
            // behavior before any layout-specific setup.
            @Override
            public void initialize(@NonNull Context context, @NonNull RefreshLayout layout) {
                //全局设置主题颜色
                layout.setEnableAutoLoadMore(true);
                layout.setEnableOverScrollDrag(false);
                layout.setEnableOverScrollBounce(true);//是否启用越界回弹
                layout.setEnableLoadMoreWhenContentNotFull(true);
                layout.setEnableScrollContentWhenRefreshed(true);
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);
            }
        });
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                //指定为经典Header
                layout.setPrimaryColorsId(R.color.gray_f7, R.color.txt_999);
                // The same loading animation drawable is used both as the progress drawable and as
                // the progress resource of the classic header.
                Drawable loadingDrawable = getDrawable(R.drawable.animation_loading_launcher);
                return new ClassicsHeader(context).setProgressDrawable(loadingDrawable).setProgressResource(R.drawable.animation_loading_launcher);
            }
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                //指定为经典Footer
                return new ClassicsFooter(context).setDrawableSize(20);
            }
        });
    }
}
