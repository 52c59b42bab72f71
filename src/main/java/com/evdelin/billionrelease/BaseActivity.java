/*
 * Common base that activities extend. onCreate styles the status bar and registers the activity
 * with App. onDestroy unregisters mListenerID and cancels the loading dialog, and getResources
 * applies a default configuration on every call. Subclasses call super.onCreate first, use
 * getlDialog() for one lazily created LoadingDialog around background work, and can call
 * checkLoginStatus to redirect to LogActivity.
 */
package com.evdelin.billionrelease;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.LoadingDialog;
import com.evdelin.billionrelease.ui.StatusBarUtil;

/**
 * @Description: 所有的Activity都需要集成自此类
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Created on the first getlDialog() call and then reused, so show and dismiss from different
     * tasks act on the same dialog.
     */
    LoadingDialog lDialog;
    ProgressDialog pdialog;
    protected RelativeLayout titlebar;
    protected TextView titlebar_name, titlebar_left, titlebar_right;
    protected ImageView titlebar_back;
    /**
     * Receiver a subclass may register; onDestroy unregisters it if it is set.
     */
    protected BroadcastReceiver mListenerID;
    private boolean instanceStateSaved = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarUI();
        App.getInstance().addActivity(this);//添加进activity列表
    }

    protected void onSaveInstanceState(Bundle outState) {
        //记录状态已保存
        instanceStateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Each call applies a fresh default Configuration before returning, so values such as the
        // user's font scale fall back to defaults for every resource lookup through this activity.
        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {

        // Exceptions, such as the one thrown for a receiver that was never registered, are ignored
        // so that teardown continues.
        if (mListenerID != null) {
            try {
                unregisterReceiver(mListenerID);
            } catch (Exception e) {
            }
        }

        // Cancelling a showing dialog before super.onDestroy keeps its window from outliving the
        // activity.
        if (lDialog != null && lDialog.isShowing()) {
            lDialog.cancel();
        }

        super.onDestroy();
    }

    //对话框
    public LoadingDialog getlDialog() {
        if (lDialog == null) {
            lDialog = new LoadingDialog(this);
        }
        return lDialog;
    }

    public void setlDialog(LoadingDialog lDialog) {
        this.lDialog = lDialog;
    }


    // 状态栏UI
    public void setSystemBarUI() {
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);

        // If the dark status bar text cannot be set, the colour is set to transparent again.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {    //设置黑色
            StatusBarUtil.setStatusBarColor(this,Color.TRANSPARENT);
        }
    }

    //判断登录状态
    public boolean checkLoginStatus() {
        Boolean checkResult = false;

        // 检查登录状态
        if (LocalData.getInstance().getUserInfo() == null
                || LocalData.getInstance().getUserInfo().isLogin() == false) {
            Intent intent = new Intent(this, LogActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            checkResult = false;
        } else {
            checkResult = true;
        }

        return checkResult;
    }

}
