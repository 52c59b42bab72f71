/*
 * Shows a Tencent map of billboard sites to a logged-in user and lets them add a site to the cart.
 * When the camera stops moving, the visible region's corners and the search text drive a
 * background query, and each returned site becomes a marker whose content description holds the
 * site as JSON. Tapping a marker parses that JSON into siteInfo, copies bid and minBuyNum from it,
 * and shows a bottom popup. That popup's cart button loads available dates and then opens a
 * full-screen popup for picking quantity and dates, whose confirm button sends the cart request.
 * The popups, handler and tasks all read and change the shared siteInfo, bid, minBuyNum and
 * vaildYearDateAdapter fields.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.LogActivity;
import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.SearchActivity;
import com.evdelin.billionrelease.SiteInfoActivity;
import com.evdelin.billionrelease.SiteListActivity;
import com.evdelin.billionrelease.SupplierActivity;
import com.evdelin.billionrelease.adapter.VaildYearDateAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.UserTimeJsonInfo;
import com.evdelin.billionrelease.model.map.TencentMapItem;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.ClusterManager;
import com.tencent.tencentmap.mapsdk.vector.utils.clustering.view.DefaultClusterRenderer;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * The system recreates fragments through the no-argument constructor, so a text passed to the
 * other constructor is replaced by the default after recreation.
 */
@SuppressLint("ValidFragment")
public class ThrowInFragment extends BaseLazyLoadFragment {
    String text = "投放";

    /**
     * Set in initView. It is the context for every intent and popup, and the source of the device
     * location in mLocation.
     */
    MainActivity mMain = null;
    public ThrowInFragment() {
    }

    public ThrowInFragment(String text) {
        this.text = text;
    }
    @Override
    public int getLayoutId() {
        return R.layout.fragment_throwin;
    }
    Button btn_login;
    LinearLayout ll_no_login;//未登录状态
    private MapView mapView;
    TextView tv_search;//搜索框
    ImageView iv_list;//列表图
    ImageView iv_locback;//定位

    private TencentMap tencentMap;
    ProgressDialog progressDialog;
    String name = "";
    /**
     * These four bounds are written in onCameraChangeFinished and read by
     * GetBillboardByGPSRequestTask on its background thread. The X pair holds latitudes and the Y
     * pair holds longitudes, each as text.
     */
    String GPSXStart = "";//纬度LAT
    String GPSXEnd = "";
    String GPSYStart = "";//经度LNG
    String GPSYEnd = "";

    List<TencentMapItem> items;
    public static int RESULT_SEARCH = 100;

    DefaultClusterRenderer renderer;

    ClusterManager mClusterManager;

    /**
     * Message code that the debounced quantity watcher sends to mHandler.
     */
    public static int EDIT_OK = 200;
    /**
     * Sites from the last non-empty GPS query. showMapView draws one marker for each.
     */
    ArrayList<SiteInfo> siteInfos;
    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
    VaildYearDateAdapter vaildYearDateAdapter;
    PopupWindow popupWindow;//站点信息
    LinearLayout ll_pop;//站点信息弹屏
    ImageView iv_logo;//广告logo
    TextView tv_title;//广告名称
    TextView tv_price;//广告单价
    TextView tv_addr;//广告位置
    TextView tv_shopping;//购物车
    int selectPos = 0;
    /**
     * Site parsed from the most recently tapped marker. Both popups and all their click listeners
     * read this field at click time, and billboardNum on it holds the quantity being chosen.
     */
    SiteInfo siteInfo = null;
    /**
     * Copied as text from siteInfo in setMarkerPopWinView. Both are sent by
     * PayOrderSelectTimeRequestTask, and bid is also sent by the cart request.
     */
    String bid = "";
    String minBuyNum = "";

    @Override
    public void initView(View view) {
        // The cast requires the host activity to be MainActivity, otherwise it throws
        // ClassCastException.
        mMain = (MainActivity) getActivity();

        initData();

        // setView must come before setListener and initMap, because both of those use the views
        // and the tencentMap found here.
        setView(view);

        setListener();

        initMap();

    }
    /**
     * Defaults used when the stored user info has empty province or city names.
     */
    String currentPName = "江苏";
    String currentCName = "常州";
    private void initData() {
        currentPName = LocalData.getInstance().getUserInfo().getPName();
        currentCName = LocalData.getInstance().getUserInfo().getCName();
        if (currentPName.equals("")) currentPName = "江苏";
        if (currentCName.equals(""))  currentCName = "常州";
        // App.selectCity is seeded only while it is still empty, so a city that is already set is
        // kept.
        if (App.selectCity.equals(""))  App.selectCity = currentCName;
    }

    private void setView(View view) {
        mapView = (MapView) view.findViewById(R.id.map);
        tencentMap = mapView.getMap();
        tencentMap.getProjection().getVisibleRegion();
        ll_no_login = (LinearLayout) view.findViewById(R.id.ll_no_login);
        btn_login = (Button) view.findViewById(R.id.btn_login);
        tv_search = (TextView) view.findViewById(R.id.tv_search);
        iv_list = (ImageView) view.findViewById(R.id.iv_list);
        iv_locback = (ImageView) view.findViewById(R.id.iv_locback);
    }
    private void setListener() {

        tv_search.setOnClickListener(onClickListener);
        iv_list.setOnClickListener(onClickListener);
        iv_locback.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);
    }
    /**
     * Lazily created and never null. Callers clear and refill this same list instance.
     */
    public ArrayList<SiteInfo> getSiteInfos() {
        if (siteInfos == null) siteInfos = new ArrayList<>();
        return siteInfos;
    }
    public List<TencentMapItem> getItems() {
        if (items == null) items = new ArrayList<>();
        return items;
    }
    public void goToRefreshLocation() {

    }
    /**
     * One shared listener that dispatches on view id for the search box, list icon, locate icon
     * and login button.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            switch (id) {
                case R.id.btn_login:
                    goToLogin();
                    break;
                case R.id.tv_search:
                    goToSearch();
                    break;
                case R.id.iv_list:
                    goToSiteList();
                    break;
                case R.id.iv_locback:
                    goToLocBack();
                    break;
            }
        }
    };
    public void goToLogin() {
        Intent intent = new Intent(mMain, LogActivity.class);
        // SINGLE_TOP reuses LogActivity when it is already at the top of the task instead of
        // stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }
    public void goToSearch() {
        startActivity(new Intent(mMain, SearchActivity.class));
    }
    public void goToSiteList() {
        startActivity(new Intent(mMain, SiteListActivity.class));
    }
    /**
     * Does nothing until the activity has a location fix. Otherwise it centres the map on the
     * device, or on the selected city's stored coordinates when that city differs from the one in
     * the device address.
     */
    public void goToLocBack() {
        if (mMain.mLocation != null) {
            double lat = mMain.mLocation.getLatitude();
            double lon = mMain.mLocation.getLongitude();
            String addressStr = mMain.mLocation.getAddress();
            // Takes the text between the first "省" and the first "市": for an address of the form
            // "X省Y市...", city is "Y". Without "市" after any "省" the whole address is taken.
            String city = LocalUtils.getCityOfAddress(addressStr);

            // Resets App.selectCity to the user's stored city name whenever user info exists,
            // before the comparison below.
            if (LocalData.getInstance().getUserInfo() != null)
                App.selectCity = LocalData.getInstance().getUserInfo().getCName();
            // Example: user city "常州" with device address "江苏省常州市…" gives city "常州", so the camera
            // stays on the device coordinates. User city "南京" with non-empty App.selectCityLat/Lon
            // moves to those coordinates instead; both strings must parse as doubles.
            if (App.selectCity.equals(city) || App.selectCityLat.equals("") || App.selectCityLon.equals("")) {
                //当前城市
            } else {//选择城市
                lat = Double.parseDouble(App.selectCityLat);
                lon = Double.parseDouble(App.selectCityLon);
            }
            // Zoom 15, tilt 0 and no rotation, so the region corners used in onCameraChangeFinished
            // bound the whole view.
            CameraUpdate cameraUpdate =
                    //设置希望移动到的屏幕中心点的经纬度坐标
                    CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(lat, lon),
                            //15f是地图缩放级别
                            15f,
                            (float) 0.0, // 目前位置的倾斜角度
                            0.0f // 目前的旋转角度
                    ));
            tencentMap.moveCamera(cameraUpdate);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) mapView.onStart();
    }
    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // Shows the map and locate button only to a logged-in user, and the login panel to anyone
        // else.
        if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {//已登录
            ll_no_login.setVisibility(View.GONE);
            iv_locback.setVisibility(View.VISIBLE);
            mapView.setVisibility(View.VISIBLE);
        } else {//未登录
            ll_no_login.setVisibility(View.VISIBLE);
            iv_locback.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
        }
    }
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // After onDestroy, mapView is null and nothing is done. A logged-in user gets a resumed
        // map that is re-centred through goToLocBack on every resume.
        if (mapView != null) {
            if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {//已登录
                ll_no_login.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                iv_locback.setVisibility(View.VISIBLE);
                mapView.onResume();
                goToLocBack();
            } else {//未登录
                ll_no_login.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                iv_locback.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public void onFragmentPause() {
        super.onFragmentPause();
        if (mapView != null) mapView.onPause();
    }
    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) mapView.onStop();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling tencentMap also tells any site query still running that its result must be
        // dropped.
        if (mapView!=null) {
            mapView.onDestroy();
            mapView = null;
            tencentMap = null;
        }
    }
    TencentMap.OnCameraChangeListener onCameraChangeListener = new TencentMap.OnCameraChangeListener() {

        @Override
        public void onCameraChange(CameraPosition cameraPosition) {

        }

        @Override
        public void onCameraChangeFinished(CameraPosition cameraPosition) {
            // The trimmed search text is used as the name filter for the query.
            name = tv_search.getText().toString().trim();
            // Bounding box from the visible region: the near-left latitude is the lower bound and
            // the far-right latitude the upper, the far-left longitude the west edge and the
            // near-right longitude the east edge. These corners bound the view because goToLocBack
            // sets tilt and rotation to 0.
            GPSXStart = "" + tencentMap.getProjection().getVisibleRegion().nearLeft.latitude;
            GPSXEnd = "" + tencentMap.getProjection().getVisibleRegion().farRight.latitude;
            GPSYStart = "" + tencentMap.getProjection().getVisibleRegion().farLeft.longitude;
            GPSYEnd = "" + tencentMap.getProjection().getVisibleRegion().nearRight.longitude;
            // A user who is not logged in is sent to login and no query is made.
            if (LocalData.getInstance().getUserInfo() == null || !LocalData.getInstance().getUserInfo().isLogin()) {//未登录
                Intent intent = new Intent(mMain, LogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                return;
            }
            // The open site popup belongs to markers that are about to be redrawn, so it is closed
            // first.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            // Only the name travels as a task parameter. The four bounds are read from the fields
            // in the background.
            new GetBillboardByGPSRequestTask().execute(name);
        }
    };
    TencentMap.OnMarkerClickListener onMarkerClickListener = new TencentMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(Marker marker) {
            showSiteWindow(marker);
            // Returning true marks the click as handled by this listener.
            return true;
        }
    };
    protected void initMap() {
        // 设置地图初始参数，比如缩放级别（部分手势操作）
        tencentMap.getUiSettings().setCompassEnabled(false);//指南针
        tencentMap.getUiSettings().setZoomControlsEnabled(false);//缩放工具
        tencentMap.getUiSettings().setZoomGesturesEnabled(true);//单点缩放
        // The zoom range 10 to 19 includes the level 15 that goToLocBack uses.
        tencentMap.setMinZoomLevel(10);//最小缩放级别
        tencentMap.setMaxZoomLevel(19);//最大缩放级别

        // Both listeners must be registered before goToLocBack moves the camera.
        tencentMap.setOnMarkerClickListener(onMarkerClickListener);
        tencentMap.setOnCameraChangeListener(onCameraChangeListener);

        goToLocBack();
    }
    public void showMapView() {
        // Removes every marker, then adds the device marker (when there is a fix) followed by one
        // blue marker per site.
        tencentMap.clear();
        // The device marker gets an empty content description, which showSiteWindow uses to ignore
        // taps on it.
        if (mMain.mLocation != null)
            tencentMap.addMarker(new MarkerOptions()
                    .position(new LatLng(mMain.mLocation.getLatitude(), mMain.mLocation.getLongitude()))
                    .title("我的位置")
                    .contentDescription(""));
        for (SiteInfo siteInfo : getSiteInfos()) {
            // The whole site is stored as JSON in the content description. That JSON is the only
            // data setMarkerPopWinView has when the marker is tapped.
            tencentMap.addMarker(new MarkerOptions()
                    .position(new LatLng(siteInfo.getGPS_X(), siteInfo.getGPS_Y()))
                    .title(siteInfo.getShopName())
                    .contentDescription(new Gson().toJson(siteInfo))
                    .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_blue))));

        }
    }
    public void showSiteWindow(Marker marker) {
        // The popup and its views are built once and reused for every later tap.
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(mMain).inflate(R.layout.pop_siteinfo, null);
            ll_pop = (LinearLayout) contentView.findViewById(R.id.ll_pop);
            iv_logo = (ImageView) contentView.findViewById(R.id.iv_logo);
            tv_title = (TextView) contentView.findViewById(R.id.tv_title);
            tv_price = (TextView) contentView.findViewById(R.id.tv_price);
            tv_addr = (TextView) contentView.findViewById(R.id.tv_addr);
            tv_shopping = (TextView) contentView.findViewById(R.id.tv_shopping);
            // Width is the screen width minus 50, height wraps its content, and passing true makes
            // the popup focusable.
            popupWindow = new PopupWindow(contentView, ScreenUtils.getInstance().getWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("touchlog", "onTouch : ");
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // Taps on the device marker stop here, after the popup has been built but before it is
        // filled or shown.
        if (marker.getContentDescription().equals("")) return;
        setMarkerPopWinView(marker);
        // The dismiss listener is replaced on each show, so only the marker shown last is turned
        // back to blue and has its info window hidden.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_blue)));
                if (marker.isInfoWindowShown()) marker.hideInfoWindow();
            }
        });
        // Anchored to the bottom of the map, raised 320 pixels.
        popupWindow.showAtLocation(mapView, Gravity.BOTTOM, 0, 320);
        // The marker turns red only once the popup is actually showing. Dismissal turns it back to
        // blue.
        if (popupWindow.isShowing()) {//选中
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_red)));
        }
    }
    /**
     * Parses the marker's JSON into the siteInfo field and fills the site popup from it.
     */
    public void setMarkerPopWinView(Marker marker) {
        String contentDescription = marker.getContentDescription();
        try {
            Type type = new TypeToken<SiteInfo>() {
            }.getType();
            siteInfo = new Gson().fromJson(contentDescription, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs whether or not parsing threw. It fills the views only when
            // siteInfo is non-null, which includes a value left over from an earlier tap.
            if (siteInfo != null) {
                bid = siteInfo.getId() + "";
                minBuyNum = siteInfo.getMinBuyNum() + "";
                Glide.with(mMain).load(siteInfo.getPhoto()).apply(App.options_logo).into(iv_logo);
                tv_title.setText(siteInfo.getBillboardName());
                String unit = "";
                String payMode = siteInfo.getPayMode();
                // Maps the pay mode to a unit character. Any other mode leaves the unit empty, so
                // the price ends in "/".
                if (payMode.equals("Day")) unit = "天";
                else if (payMode.equals("Week")) unit = "周";
                else if (payMode.equals("Month")) unit = "月";
                else if (payMode.equals("Year")) unit = "年";
                // Example: num 3 with pay mode "Month" gives "数量：3", four spaces, the converted
                // money, then "/月".
                tv_price.setText("数量：" + siteInfo.getNum() + "    " + LocalUtils.changeF2Y(siteInfo.getMoney()) + "/" + unit);
                tv_addr.setText(siteInfo.getAddress());
                // These listeners read the siteInfo field when clicked, not a copy taken now.
                ll_pop.setOnClickListener(new View.OnClickListener() {//点击item 查看详情
                    @Override
                    public void onClick(View view) {
                        goToSiteDetail(siteInfo);
                    }
                });
                tv_title.setOnClickListener(new View.OnClickListener() {//供应商
                    @Override
                    public void onClick(View view) {
                        goToSupplier(siteInfo);//供应商
                    }
                });
                // The cart button first loads the dates available for bid and minBuyNum. Only a
                // successful answer opens the quantity and date popup.
                tv_shopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //购物车
                        new PayOrderSelectTimeRequestTask().execute(bid, minBuyNum);
                    }
                });
                //选中
                if (siteInfo.getShowtooltip() == 1) {//选中
                    // showtooltip 1 shows the marker's info window, 0 hides it, and any other
                    // value leaves it unchanged.
                    if (!marker.isInfoWindowShown()) marker.showInfoWindow();
                } else if (siteInfo.getShowtooltip() == 0) {
                    if (marker.isInfoWindowShown()) marker.hideInfoWindow();
                }
            }
        }
    }
    protected void goToSiteDetail(SiteInfo info) {
        Intent intent = new Intent(mMain, SiteInfoActivity.class);
        // The detail screen gets the whole site as JSON under "info".
        intent.putExtra("info", new Gson().toJson(info));
        startActivity(intent);
    }
    protected void goToSupplier(SiteInfo info) {
        Intent intent = new Intent(mMain, SupplierActivity.class);
        intent.putExtra("supplierId", info.getSupplierId() + "");
        intent.putExtra("bannerImg", info.getBannerImgUrl());
        intent.putExtra("logoImg", info.getSupplierLogoImg());
        intent.putExtra("description", "");
        startActivity(intent);
    }

    /**
     * Views of the full-screen quantity and date popup, created on its first show.
     */
    public PopupWindow pop_time;
    public LinearLayout ll_all;//时间弹屏
    public LinearLayout ll_content;
    public TextView tv_maxnum;
    public TextView tv_billboardname;
    public TextView tv_loc_pop;
    public ImageView iv_logo_pop;
    public ImageView iv_add;
    public ImageView iv_subtract;
    public EditText et_buy_number;
    public ListView lv;
    public ImageView iv_close;
    public TextView tv_selectDate;
    public TextView tv_unavailableDate;
    public Button btn_confirm;
    /**
     * Builds the popup once. On every call it then refills the site views, resets the quantity to
     * the minimum, refreshes the date list and re-attaches the button handlers, so each handler
     * uses the current siteInfo.
     */
    public void showBillBoardTimePopWindow() {
        if (pop_time == null) {
            View contentView = LayoutInflater.from(mMain).inflate(R.layout.pop_numdate, null);
            ll_all = (LinearLayout) contentView.findViewById(R.id.ll_pop);
            ll_content = (LinearLayout) contentView.findViewById(R.id.ll_content);
            tv_maxnum = (TextView) contentView.findViewById(R.id.tv_maxnum);
            tv_billboardname = (TextView) contentView.findViewById(R.id.tv_billboardname);
            tv_loc_pop = (TextView) contentView.findViewById(R.id.tv_loc);
            iv_logo_pop = (ImageView) contentView.findViewById(R.id.iv_logo);
            iv_subtract = (ImageView) contentView.findViewById(R.id.iv_subtract);
            et_buy_number = (EditText) contentView.findViewById(R.id.et_buy_number);
            iv_add = (ImageView) contentView.findViewById(R.id.iv_add);
            lv = (ListView) contentView.findViewById(R.id.lv);
            iv_close = (ImageView) contentView.findViewById(R.id.iv_close);
            tv_selectDate = (TextView) contentView.findViewById(R.id.tv_selectDate);
            tv_unavailableDate = (TextView) contentView.findViewById(R.id.tv_unavailableDate);
            btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
            // ll_all fills the screen, so a tap outside the content closes the popup.
            ll_all.setOnClickListener(new View.OnClickListener() {//点击外部关闭
                @Override
                public void onClick(View view) {
                    pop_time.dismiss();
                }
            });
            // The empty handler consumes taps on the content so they do not fall through to ll_all
            // and close the popup.
            ll_content.setOnClickListener(new View.OnClickListener() {//点击内容
                @Override
                public void onClick(View view) {
                }
            });
            // Closing with the icon also clears the chosen dates. Closing by an outside tap keeps
            // them.
            iv_close.setOnClickListener(new View.OnClickListener() {//关闭并清空已选日期
                @Override
                public void onClick(View view) {
                    vaildYearDateAdapter.getSelectDates().clear();
                    vaildYearDateAdapter.notifyDataSetChanged();
                    pop_time.dismiss();
                }
            });
            // Full screen, and focusable so it takes input for the quantity field.
            pop_time = new PopupWindow(contentView, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_time.setTouchable(true);
            pop_time.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("touchlog", "onTouch : ");
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                    return false;
                }
            });
            // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
            pop_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // setBillboardView writes the minimum quantity into et_buy_number before setDateList reads
        // that text.
        setBillboardView();
        setDateList(et_buy_number.getText().toString());
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //加1
                int billboardNum = siteInfo.getBillboardNum();
                // Each tap raises the quantity by one, stores it on siteInfo, and passes the new
                // count to the date adapter.
                billboardNum += 1;
                siteInfo.setBillboardNum(billboardNum);
                et_buy_number.setText(billboardNum + "");
                setDateList(et_buy_number.getText().toString());
            }
        });
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int billboardNum = siteInfo.getBillboardNum();
                // Stops at the minimum. Example: with a minimum of 2 and a current quantity of 2,
                // the toast is shown and nothing changes.
                if (billboardNum > siteInfo.getMinBuyNum()) {
                    billboardNum -= 1;
                    siteInfo.setBillboardNum(billboardNum);
                    et_buy_number.setText(billboardNum + "");
                    setDateList(et_buy_number.getText().toString());
                }  else {
                    CustomToast.show(mMain, "数量不能再减少了");
                }
            }
        });
        et_buy_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Debounces typing: 800 ms after a change, the trimmed text is posted to mHandler
                // as EDIT_OK, which stores it as the quantity and refreshes the date list.
                Runnable delayedSend = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = EDIT_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("num", et_buy_number.getText().toString().trim());
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                };
                mHandler.removeCallbacks(delayedSend);
                mHandler.postDelayed(delayedSend, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity must be at least the minimum, and the selected dates must number at
                // least the minimum cycle. With a one-day minimum cycle, choosing no start and no
                // end date is rejected, while a start date alone is added as the selection.
                if (siteInfo.getBillboardNum() < siteInfo.getMinBuyNum()) {
                    CustomToast.show("输入的最小数量不能小于" + siteInfo.getMinBuyNum() + "！");
                    return;
                }
                //投放媒体此处计算要投放媒体时间最少周期 日 周 月 年 预约
                //获取是否是时间段选择
                if (siteInfo.getMinBuyCycle() == 1) {//最少周期是一天
                    if (vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {//未选择起始日期
                        CustomToast.show("选择的最小周期不能小于" + siteInfo.getMinBuyCycle() + "！");
                        return;
                    } else if (!vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {//只选了起始日期
                        vaildYearDateAdapter.getSelectDates().add(vaildYearDateAdapter.getStartDate());//起始日期添加进去
                    }
                }
                // Example: with a minimum cycle of 3 and two selected entries, the toast is shown
                // and the popup stays open.
                if (vaildYearDateAdapter.getSelectDates().size() < siteInfo.getMinBuyCycle()) {
                    CustomToast.show("选择的最小周期不能小于" + siteInfo.getMinBuyCycle() + "！");
                    return;
                }
                pop_time.dismiss();
                String json = "";
                ArrayList<UserTimeJsonInfo> jsonInfos = new ArrayList<>();
                for (String selectData : vaildYearDateAdapter.getSelectDates()) {
                    // Only entries containing "~" become ranges. "A~B" gives start A and end B,
                    // and a single date with no "~" is left out of the JSON.
                    if (selectData.contains("~")) {
                        String dates[] = selectData.split("~");
                        UserTimeJsonInfo jsonInfo = new UserTimeJsonInfo();
                        jsonInfo.setStartDate(dates[0]);
                        jsonInfo.setEndDate(dates[1]);
                        jsonInfos.add(jsonInfo);
                    }
                }
                // With no ranges the JSON stays "", and the cart request is still sent with that
                // empty string.
                if (jsonInfos.size() > 0) json = new Gson().toJson(jsonInfos);
                //调用接口添加进购物车
                new AddUserCartRequestTask().execute(bid, siteInfo.getBillboardNum() + "", json);
            }
        });
        // Anchored to the bottom with no offset. The popup is as large as the screen.
        pop_time.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);
    }
    public void setBillboardView() {
        tv_maxnum.setText("可投放数量" + siteInfo.getMinBuyNum() + "-" + siteInfo.getNum());
        tv_billboardname.setText(siteInfo.getBillboardName());
        tv_loc_pop.setText(siteInfo.getAddress());
        Glide.with(mMain).load(siteInfo.getPhoto()).apply(App.options_logo).into(iv_logo_pop);
        // Each opening starts the quantity at the site's minimum, which is also written into the
        // text field.
        siteInfo.setBillboardNum(siteInfo.getMinBuyNum());
        et_buy_number.setText(siteInfo.getBillboardNum() + "");
    }
    public ArrayList<ResourceSendDateInfo> getResourceSendDateInfos() {
        if (resourceSendDateInfos == null) resourceSendDateInfos = new ArrayList<>();
        return resourceSendDateInfos;
    }
    /**
     * An empty text or "0" gives a count of 0. Any other text goes through Integer.valueOf, which
     * throws on a non-number.
     */
    public void setDateList(String num) {
        int billNum = 0;
        if (!num.equals("") && !num.equals("0")) billNum = Integer.valueOf(num);
        // The adapter is created once per date load, because PayOrderSelectTimeRequestTask sets it
        // to null first. Later calls only update its count and redraw.
        if (vaildYearDateAdapter == null) {
            vaildYearDateAdapter = new VaildYearDateAdapter(getResourceSendDateInfos(), billNum, tv_selectDate, tv_unavailableDate);
            lv.setAdapter(vaildYearDateAdapter);
        } else {
            vaildYearDateAdapter.setNum(billNum);
            vaildYearDateAdapter.notifyDataSetChanged();
        }
    }
    /**
     * A Handler built with no looper uses the looper of the thread that constructs the fragment,
     * and handleMessage runs there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                String billNumStr = msg.getData().getString("num");//编辑框中的数量
                int billNum = 0;
                // Same parsing rule as setDateList. The parsed value becomes the quantity on
                // siteInfo before the list is refreshed.
                if (!billNumStr.equals("") && !billNumStr.equals("0")) billNum = Integer.valueOf(billNumStr);
                siteInfo.setBillboardNum(billNum);
                setDateList(et_buy_number.getText().toString());
            }
        }
    };
    /**
     * Loads the sites inside the bounding box for the logged-in user's id and the given name, then
     * redraws the markers on the main thread.
     */
    class GetBillboardByGPSRequestTask extends AsyncTask<String,Void,BasicData<ArrayList<SiteInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected BasicData<ArrayList<SiteInfo>> doInBackground(String... params) {
            String searchName = params[0];
            return  HttpDataUtils.GetBillboardByGPS(LocalData.getInstance().getUserInfo().getId() + "", searchName, GPSXStart, GPSXEnd, GPSYStart, GPSYEnd);
        }
        @Override
        protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
            // The map is gone once the fragment is destroyed, and the answer with it.
            if (tencentMap == null) return;
            // With no result, or an empty one, the map is cleared down to the device marker.
            // siteInfos keeps its previous contents.
            if (result == null || result.getData() == null || result.getData().size() ==0) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                tencentMap.clear();
                if (mMain.mLocation != null)
                    tencentMap.addMarker(new MarkerOptions()
                            .position(new LatLng(mMain.mLocation.getLatitude(), mMain.mLocation.getLongitude()))
                            .title("我的位置")
                            .contentDescription(""));
                return;
            }
            // The list is replaced in place before showMapView redraws from it.
            getSiteInfos().clear();
            getSiteInfos().addAll(result.getData());
            showMapView();
        }
    }
    /**
     * Loads the dates available for the current site. The request uses the bid and minBuyNum
     * fields, not the task parameters.
     */
    class PayOrderSelectTimeRequestTask extends AsyncTask<String,Void,BasicData<ArrayList<ResourceSendDateInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected BasicData<ArrayList<ResourceSendDateInfo>> doInBackground(String... params) {
            return HttpDataUtils.PayOrderSelectTime(LocalData.getInstance().getUserInfo().getId() + "", bid, minBuyNum);
        }
        @Override
        protected void onPostExecute(BasicData<ArrayList<ResourceSendDateInfo>> result) {
            if (result == null) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                return;
            }
            // The server message is shown whether or not the request succeeded. Only success loads
            // the dates and opens the popup.
            CustomToast.show(mMain,result.getMsg());
            if (result.isRt()) {
                getResourceSendDateInfos().clear();
                getResourceSendDateInfos().addAll(result.getData());
                // Dropping the adapter makes setDateList build a fresh one over the refilled list.
                vaildYearDateAdapter = null;
                showBillBoardTimePopWindow();
            }
        }
    }
    /**
     * Adds the chosen site, quantity and date ranges to the user's cart, showing the progress
     * dialog from getlDialog while the request runs.
     */
    class AddUserCartRequestTask extends AsyncTask<String, Void, BasicData> {

        /**
         * These fields shadow the outer bid and hold this task's own parameters.
         */
        String bid = "";
        String num = "";
        String json = "";
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }
        @Override
        protected BasicData doInBackground(String... params) {
            bid = params[0];
            num = params[1];
            json = params[2];
            return HttpDataUtils.AddUserCart(LocalData.getInstance().getUserInfo().getId() + "", bid, num, json);
        }
        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            if (result == null) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                return;
            }
            CustomToast.show(mMain, result.getMsg());
        }
    }
}
