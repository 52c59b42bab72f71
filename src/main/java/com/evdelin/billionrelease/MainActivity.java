/*
 * Hosts the app's five-tab bottom navigation, swaps fragments through FragmentTabAdapter, and
 * listens for periodic location fixes to offer a city switch. onCreate finds the views and creates
 * the five fragments in a fixed order that must match the indices 0 to 4 set by the radio-group
 * listener. It then asks for permissions and starts location updates. selectIndex is the shared
 * state that routes onActivityResult to the visible tab's fragment. On the first successful fix,
 * the province and city are cut out of the address text; if that city differs from the stored
 * user's city, a dialog can save it, send it to the server and broadcast a refresh.
 */
package com.evdelin.billionrelease;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evdelin.billionrelease.adapter.FragmentTabAdapter;
import com.evdelin.billionrelease.fragment.BaseLazyLoadFragment;
import com.evdelin.billionrelease.fragment.HomeFragment;
import com.evdelin.billionrelease.fragment.MyFragment;
import com.evdelin.billionrelease.fragment.OrderFragment;
import com.evdelin.billionrelease.fragment.ShoppingFragment;
import com.evdelin.billionrelease.fragment.ThrowInFragment;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomEToast;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.StatusBarUtil;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class MainActivity extends FragmentActivity implements TencentLocationListener, EasyPermissions.PermissionCallbacks {

    /**
     * Request code shared by both permission paths; EasyPermissions receives the result through
     * onRequestPermissionsResult.
     */
    private static final int PERMISSIONS_REQUEST_CODE = 0;

    public RadioGroup rg;
    public static String text = "首页";

    public RadioButton rb_home;
    public RadioButton rb_throwin;
    public RadioButton rb_shopping;
    public RadioButton rb_order;
    public RadioButton rb_my;

    /**
     * Index into fragments of the tab last checked, kept in step by the listener in onCreate and
     * read by onActivityResult, so it must stay within 0..4 and follow the list order.
     */
    public int selectIndex = 0;
    public FragmentTabAdapter tabAdapter;
    /**
     * Position i must hold the fragment whose tab's listener case sets selectIndex to i.
     */
    public List<BaseLazyLoadFragment> fragments = new ArrayList<>();
    LinearLayout parent;

    private ProgressDialog progressDialog;

    /**
     * Back-press counter for confirmFinish: 1 before any warning has shown, 2 after the exit toast
     * has been shown once.
     */
    private int count = 1;
    /**
     * Time of the last counted back press, in milliseconds, compared against a 2000 ms window.
     */
    private long clickTime = 0;

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSystemBarUI();
        setContentView(R.layout.frame_main);
        // Registers with the App instance, which confirmFinish later asks to exit.
        App.getInstance().addActivity(this);

        // setView has to run before the adapter is built, because the adapter is given rg and the
        // listener colors the radio buttons found here.
        setView();
        setListener();

        progressDialog = new ProgressDialog(this);

        // Adding order fixes each index: home 0, throw-in 1, shopping 2, order 3, my 4.
        fragments.add(new HomeFragment(getString(R.string.home)));
        fragments.add(new ThrowInFragment(getString(R.string.throwin)));
        fragments.add(new ShoppingFragment(getString(R.string.shopping)));
        fragments.add(new OrderFragment(getString(R.string.order)));
        fragments.add(new MyFragment(getString(R.string.my)));
        // The adapter shows fragments in the content_main container and switches them as rg's
        // checked button changes.
        tabAdapter = new FragmentTabAdapter(this, fragments, R.id.content_main, rg);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                // Each case sets selectIndex and colors the checked tab blue and the other four
                // gray. For example, tapping rb_order gives selectIndex 3, so a later
                // onActivityResult goes to fragments.get(3), the OrderFragment. Unknown ids leave
                // selectIndex unchanged.
                switch (checkedId) {
                    case R.id.rb_home:
                        selectIndex = 0;
                        rb_home.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        rb_throwin.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_shopping.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_order.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_my.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        break;
                    case R.id.rb_throwin:
                        selectIndex = 1;
                        rb_home.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_throwin.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        rb_shopping.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_order.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_my.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        break;
                    case R.id.rb_shopping:
                        selectIndex = 2;
                        rb_home.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_throwin.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_shopping.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        rb_order.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_my.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        break;
                    case R.id.rb_order:
                        selectIndex = 3;
                        rb_home.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_throwin.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_shopping.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_order.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        rb_my.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        break;
                    case R.id.rb_my:
                        selectIndex = 4;
                        rb_home.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_throwin.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_shopping.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_order.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.txt_gray_tab));
                        rb_my.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.blue));
                        break;
                    default:
                        break;
                }
            }
        });
        // Location updates are requested right after the permission request is issued, without
        // waiting for its outcome.
        checkMyPermission();
        initTencentLocationRequest();
    }

    private void setView() {
        parent = (LinearLayout) findViewById(R.id.parent);
        rg = findViewById(R.id.rg);
        rb_home = findViewById(R.id.rb_home);
        rb_throwin = findViewById(R.id.rb_throwin);
        rb_shopping = findViewById(R.id.rb_shopping);
        rb_order = findViewById(R.id.rb_order);
        rb_my = findViewById(R.id.rb_my);
    }

    private void setListener() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the fragment of the tab that was selected when the result
        // arrived.
        Fragment fragment = fragments.get(selectIndex);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setSystemBarUI() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // The status bar is made translucent while the root view keeps fitting the system windows,
        // so content is not drawn beneath it.
        StatusBarUtil.setTranslucentStatus(this);
        // If the status bar text cannot be switched to a dark theme, the bar color is set to
        // transparent instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, Color.TRANSPARENT);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter's current fragment also gets onResume each time this activity resumes.
        tabAdapter.getCurrentFragment().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the location callbacks to this activity, which registered itself as listener in
        // initTencentLocationRequest.
        TencentLocationManager.getInstance(this).removeUpdates(this);
    }


    /**
     * 初始化 TencentLocationRequest 实例
     */
    private void initTencentLocationRequest() {
        // 创建请求实例
        TencentLocationRequest request = TencentLocationRequest.create();

        // 修改定位周期为 30s
        request.setInterval(30 * 1000)
                // 允许使用缓存的定位结果
                .setAllowCache(true);

        // 请求位置更新
        final int error = TencentLocationManager.getInstance(this).requestLocationUpdates(request, this);
        // Return codes 1, 2 and 3 each show their own error toast; any other code, including 0,
        // shows nothing.
        switch (error) {
            case 1:
                CustomEToast.show(this, "设备缺少使用腾讯定位服务需要的基本条件");
                break;
            case 2:
                CustomEToast.show(this, "manifest 中配置的 key 不正确");
                break;
            case 3:
                CustomEToast.show(this, "自动加载libtencentloc.so失败");
                break;
            default:
                break;
        }
    }

    /**
     * Static latest fix, also copied into App.mLocation so other code can read the position.
     */
    public static TencentLocation mLocation;
    /**
     * Stays true until the first successful non-null fix, so the city-switch prompt can appear at
     * most once per activity instance.
     */
    boolean isFistLoc = true;

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        // Failed fixes are only printed; mLocation keeps the previous fix.
        if (error == TencentLocation.ERROR_OK) {
            if (location != null) {
                mLocation = location;
                App.mLocation = mLocation;

                if (isFistLoc) {
                    isFistLoc = false;
                    // The split needs a non-empty address that contains both the province marker 省
                    // and the city marker 市.
                    if (mLocation.getAddress() != null && !mLocation.getAddress().equals("")) {
                        if (mLocation.getAddress().contains("省") && mLocation.getAddress().contains("市")) {
                            String startKey = "省";
                            String endKey = "市";
                            String address = mLocation.getAddress();
                            // The province is the text before the first 省, and the city is the
                            // text between it and the first 市. For example, "广东省深圳市南山区" gives
                            // pname "广东" and city "深圳".
                            final String pname = address.substring(0, address.indexOf(startKey));
                            final String city = address.substring(
                                    address.indexOf(startKey) + 1,
                                    address.indexOf(endKey));

                            // The dialog appears only when the parsed city differs from the stored
                            // user's city; "否" closes it with no change.
                            if (!LocalData.getInstance().getUserInfo().getCName().equals(city)) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
                                builder.setMessage("显示是否切换城市?")
                                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Updates the in-memory user first, so the JSON
                                                // written next already holds the new province and
                                                // city.
                                                LocalData.getInstance().getUserInfo().setPName(pname);
                                                LocalData.getInstance().getUserInfo().setCName(city);
                                                // Persists the whole user object as JSON under key
                                                // SP_LastLogin in the "SP" preferences.
                                                PreferencesUtils.setStringPreferences("SP", "SP_LastLogin", new Gson().toJson(LocalData.getInstance().getUserInfo()));
                                                if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
                                                    // The server is updated only for a logged-in user;
                                                    // the local change and the broadcast happen either
                                                    // way.
                                                    new SetUserCityRequestTask().execute(pname, city);
                                                }
                                                // Tells registered receivers that the city changed.
                                                sendBoardCast();
                                            }
                                        })
                                        .setNegativeButton("否", null);
                                AlertDialog alert = builder.create();
                                alert.show();
                            }
                        }
                    }
                }
            }
        } else {
            System.out.println("onLocationChanged ---" + "error" + error);
        }
    }

    @Override
    public void onStatusUpdate(String s, int i, String s1) {

    }

    //api>=23 有申请权限的必要性,先要检测，在申请的方法
    public void requestPermissions() {
        // Runtime checks apply only on API 23 and up. Of the three permissions, only the ones not
        // yet granted are gathered and requested in one call, so nothing is requested when all
        // three are granted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissions = new ArrayList<String>();
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }

            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (permissions.size() > 0) {
                requestPermissions(permissions.toArray(new String[permissions.size()]), PERMISSIONS_REQUEST_CODE);
            }
        }
    }

    /**
     * Asks for five permissions through EasyPermissions, with a rationale dialog, only when at
     * least one is missing. The outcome reaches onPermissionsGranted or onPermissionsDenied.
     */
    private void checkMyPermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE
                , Manifest.permission.ACCESS_COARSE_LOCATION};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, PERMISSIONS_REQUEST_CODE, perms)
                    .setRationale("请允许必要的权限")
                    .setPositiveButtonText(R.string.ok)
                    .setNegativeButtonText(R.string.cancel)
                    .setTheme(AlertDialog.THEME_HOLO_LIGHT)
                    .build());
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions matches the result and calls the granted or denied callbacks on this
        // activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.i("BillionRelease", "获取成功的权" + perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.i("BillionRelease", "获取失败的权限" + perms);
        // Builds a newline-separated list of denied permissions; for two, it reads "A\nB\n" before
        // the trailing newline is trimmed.
        StringBuffer sb = new StringBuffer();
        for (String perm : perms) {
            sb.append(perm);
            sb.append("\n");
        }
        // 去掉末尾的换行符
        sb.replace(sb.length() - 1, sb.length(), "");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {    //用户选择不在询问权限时采用的方法
            CustomToast.show("已拒绝权限" + sb + "并不再询问");
            // Because the system will no longer show the prompt, this dialog offers to open the
            // app's settings page, naming the denied permissions in its text.
            new AppSettingsDialog.Builder(this)
                    .setThemeResId(AlertDialog.THEME_HOLO_LIGHT)
                    .setRationale("此功能需要" + sb + "权限，否则无法正常使用，是否打开设置")
                    .setPositiveButton("好")
                    .setNegativeButton("不行")
                    .build()
                    .show();
        }

    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //按下返回键时，confirmFinish()，并return true
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            // Only the first ACTION_DOWN of a back press is counted, so holding the key does not
            // count as repeated presses. Returning true consumes it, so the default back handling
            // does not finish the activity.
            confirmFinish();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public void confirmFinish() {
        // Trace: the first press shows the toast and sets count to 2. A second press within 2000
        // ms exits. A second press after 2000 ms only resets count to 1, with no toast, so the
        // next press warns again.
        if (count == 2) {
            if (System.currentTimeMillis() - clickTime > 2000) {
                count = 1;
            } else {
                // Asks the App to exit before this activity finishes itself.
                App.getInstance().exit();
                super.finish();
            }
            clickTime = System.currentTimeMillis();
        } else {
            CustomToast.show(MainActivity.this, getString(R.string.confirmExitSystem));
            count++;
            clickTime = System.currentTimeMillis();
        }
    }

    public void sendBoardCast() {
        // Receivers listening for action BOARDCAST_REFRESH can tell a city change from other
        // refreshes by the "type" extra.
        Intent it = new Intent("BOARDCAST_REFRESH");
        it.putExtra("type", "BOARDCAST_REFRESHCITY");
        sendBroadcast(it);
    }

    /**
     * 设置用户城市 异步
     */
    class SetUserCityRequestTask extends AsyncTask<String, Void, BasicData> {
        @Override
        protected void onPostExecute(BasicData data) {
            // Runs on the main thread after the request, showing the server's message.
            CustomToast.show(MainActivity.this, data.getMsg());
            if (data.isRt()) {
                CustomToast.show(MainActivity.this, data.getMsg());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            String pname = params[0];
            String city = params[1];
            // The user id is turned into a string by concatenation, and the blocking HTTP call
            // runs on the task's worker thread.
            return HttpDataUtils.SetUserCity(LocalData.getInstance().getUserInfo().getId() + "", pname, city);
        }
    }

}
