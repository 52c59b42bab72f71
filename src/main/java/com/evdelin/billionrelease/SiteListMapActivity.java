/*
 * Loads a list of sites from the server when created, places one marker per site on a Tencent map,
 * and opens a bottom popup with that site's details when a marker is tapped. Each marker carries
 * its site as JSON, which the popup parses into the shared siteInfo, bid and minBuyNum fields. The
 * popup's buy button fetches the available dates, and a full-screen popup then lets the user pick
 * a quantity and dates before a cart request is sent. Three AsyncTask subclasses do the network
 * calls and update the views when they finish, and each lifecycle callback passes on to the map
 * view only while it exists.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.graphics.BitmapFactory;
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

public class SiteListMapActivity extends BaseActivity {
    LinearLayout ll_no_login;
    Button btn_login;
    private MapView mapView;
    private TencentMap tencentMap;
    ImageView iv_back;
    TextView tv_search;
    ImageView iv_list;
    ImageView iv_locback;

    PopupWindow popupWindow;
    LinearLayout ll_pop;
    ImageView iv_logo;
    TextView tv_title;
    TextView tv_price;
    TextView tv_addr;
    TextView tv_shopping;
    /**
     * Sites from the last successful list request; BillboardListRequestTask fills it and
     * showMapView reads it.
     */
    ArrayList<SiteInfo> siteInfos;
    List<TencentMapItem> items;
    /**
     * The site whose popup was opened last, parsed from a marker; the quantity buttons, the
     * delayed text handler and the confirm button all read and change its billboard count.
     */
    SiteInfo siteInfo = null;
    /**
     * Id of the site in siteInfo, as text; set in setMarkerPopWinView and read by
     * PayOrderSelectTimeRequestTask and the cart request.
     */
    String bid = "";
    String minBuyNum = "";  //最小购买量
    /**
     * initData replaces this with the intent's "supplierId" extra, and the value is passed to the
     * site list request.
     */
    String supplierId = "0";
    String tagids = "";
    String pxfl = ""; //排序分类
    String pxlx = "desc"; //排序类型
    String aname = "";  //地区名称
    double GPSX = 0.00f;
    double GPSY = 0.00f;

    ClusterManager mClusterManager;
    DefaultClusterRenderer renderer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before setView looks up views, setView must
        // fetch tencentMap before initMap configures it, and the list request starts last so its
        // result finds the map ready.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitelistmap);
        initData();
        setView();
        setListener();
        initMap();
        //获取广告位
        new BillboardListRequestTask().execute();
    }

    private void initData() {
        // getStringExtra returns null when the extra is absent, so the "0" default can be replaced
        // by null.
        supplierId = getIntent().getStringExtra("supplierId");
    }

    private void setView() {

        mapView = findViewById(R.id.map);
        // tencentMap comes from the map view here; initMap and every marker call depend on this
        // having run.
        tencentMap = mapView.getMap();
        tencentMap.getProjection().getVisibleRegion();

        ll_no_login = findViewById(R.id.ll_no_login);
        btn_login = findViewById(R.id.btn_login);

        iv_back = findViewById(R.id.iv_back);
        tv_search = findViewById(R.id.tv_search);
        iv_list = findViewById(R.id.iv_list);

        iv_locback = findViewById(R.id.iv_locback);
        iv_locback.setVisibility(View.INVISIBLE);

    }

    private void setListener() {
        iv_back.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
        iv_list.setOnClickListener(onClickListener);
        iv_locback.setOnClickListener(onClickListener);
        btn_login.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int i = view.getId();
            if (i == R.id.iv_back) {
                finish();
            } else if (i == R.id.tv_search) {
                goToSearch();
            } else if (i == R.id.iv_list) {
                goToSiteList();
            } else if (i == R.id.btn_login) {
                goToLogin();
            }
        }
    };

    //获取site数据列表
    public ArrayList<SiteInfo> getSiteInfos() {
        // Created on first use so callers never receive null; the list request clears and refills
        // this same instance.
        if (siteInfos == null)
            siteInfos = new ArrayList<SiteInfo>();
        return siteInfos;
    }

    //获取广告位置数据列表
    public List<TencentMapItem> getItems() {
        if (items == null)
            items = new ArrayList<>();
        return items;
    }

    //跳转登录
    public void goToLogin() {
        Intent intent = new Intent(this, LogActivity.class);
        // FLAG_ACTIVITY_SINGLE_TOP reuses the login screen instead of stacking a new one when it
        // is already on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    //跳转搜索
    public void goToSearch() {
        Intent intent = new Intent(this, SearchActivity.class);
        startActivity(intent);
    }

    //跳转列表页
    public void goToSiteList() {
        Intent intent = new Intent(this, SiteListActivity.class);
        startActivity(intent);
    }

    //生命周期方法
    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            // The map view needs each lifecycle call passed on to it; the null check skips this
            // once onDestroy has dropped the view.
            mapView.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            // The map is shown and resumed only for a logged-in user; otherwise the login prompt
            // replaces it and mapView.onResume is not called, so the map stays paused while
            // hidden.
            if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
                ll_no_login.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                iv_locback.setVisibility(View.INVISIBLE);
                mapView.onResume();
            } else {
                ll_no_login.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                iv_locback.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling both references lets a list result that arrives after destruction see it through
        // the tencentMap check in onPostExecute.
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
            tencentMap = null;
        }
    }

    /**
     * 初始化地图
     */
    protected void initMap() {
        //设置是否显示指南针
        tencentMap.getUiSettings().setCompassEnabled(false);
        //设置是否显示缩放按钮
        tencentMap.getUiSettings().setZoomControlsEnabled(false);
        //设置是否支持通过手势调节地图缩放等级
        tencentMap.getUiSettings().setZoomGesturesEnabled(true);

        //设置最小、最大缩放等级
        tencentMap.setMinZoomLevel(10);
        // showMapView opens at zoom 10, the minimum set here, so the first view of the sites is as
        // far out as the map allows.
        tencentMap.setMaxZoomLevel(19);

        tencentMap.setOnInfoWindowClickListener(onInfoWindowClickListener);
        // Marker taps go to onMarkerClickListener, which opens the site popup.
        tencentMap.setOnMarkerClickListener(onMarkerClickListener);
    }


    //显示地图
    public void showMapView() {
        // Removing earlier markers keeps a repeated load from stacking duplicates.
        tencentMap.clear();
        for (SiteInfo siteInfo : getSiteInfos()) {
            // The whole SiteInfo is stored as JSON in the marker's content description, so
            // showSiteWindow can rebuild the site from the tapped marker alone.
            MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(siteInfo.getGPS_X(), siteInfo.getGPS_Y())).title(siteInfo.getShopName()
            ).contentDescription(new Gson().toJson(siteInfo)).icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_blue)));
            tencentMap.addMarker(markerOptions);
        }

        // Integer division picks the middle entry to centre on: 5 sites give index 2, 4 sites give
        // index 2, and 1 site gives index 0; the only caller runs this with at least one site.
        int itemIndex = getSiteInfos().size() / 2;

        // Moves the camera straight to that site at zoom 10, without animation.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(getSiteInfos().get(itemIndex).getGPS_X(), getSiteInfos().get(itemIndex).getGPS_Y()), 10f, 0, 45));
        tencentMap.moveCamera(cameraUpdate);
    }

    TencentMap.OnInfoWindowClickListener onInfoWindowClickListener = new TencentMap.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClickLocation(int i, int i1, int i2, int i3) {

        }

        @Override
        public void onInfoWindowClick(Marker marker) {
        }
    };

    //点击Marker后的事件处理
    TencentMap.OnMarkerClickListener onMarkerClickListener = new TencentMap.OnMarkerClickListener() {
        @Override
        public boolean onMarkerClick(final Marker marker) {

            // Shows the marker's info window if it is not already up, then opens the popup;
            // returning true marks the tap as handled.
            if (!marker.isInfoWindowShown()) {
                marker.showInfoWindow();
            }
            showSiteWindow(marker);
            return true;
        }
    };

    //显示地点信息弹出框
    public void showSiteWindow(final Marker marker) {
        // The popup and its views are built once and reused; later taps only refill the content.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_siteinfo, null);
            ll_pop = view.findViewById(R.id.ll_pop);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_addr = view.findViewById(R.id.tv_addr);
            tv_shopping = view.findViewById(R.id.tv_shopping);

            ll_pop = view.findViewById(R.id.ll_pop);
            iv_logo = view.findViewById(R.id.iv_logo);
            tv_title = view.findViewById(R.id.tv_title);
            tv_price = view.findViewById(R.id.tv_price);
            tv_addr = view.findViewById(R.id.tv_addr);
            tv_shopping = view.findViewById(R.id.tv_shopping);

            // Width is the screen width less 50 pixels and height wraps the content; the final
            // true makes the popup focusable.
            popupWindow = new PopupWindow(view, ScreenUtils.getInstance().getWidth() - 50, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//可以点击pop弹窗之外的区域关闭pop弹窗
        }

        //设置View的内容
        if (marker.getContentDescription().equals("")) {
            return;
        }
        // Fills the views and updates the shared siteInfo, bid and minBuyNum from the tapped
        // marker.
        setMarkerPopWinView(marker.getContentDescription());
        // The dismiss listener is replaced on each tap, so it resets the marker that was opened
        // last.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 隐藏标记框
            @Override
            public void onDismiss() {
                // Goes back to the blue icon, the same one showMapView gives each marker.
                marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_blue)));

                if (marker.isInfoWindowShown()) {
                    marker.hideInfoWindow();
                }
            }
        });
        // Anchored to the bottom of the map view and lifted 320 pixels.
        popupWindow.showAtLocation(mapView, Gravity.BOTTOM, 0, 320);

        // The red icon marks the selected site only while the popup is actually showing.
        if (popupWindow.isShowing()) {
            marker.setIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_location_red)));
        }
    }

    //设置具体某弹出框的内容
    public void setMarkerPopWinView(String infoJson) {

        try {
            Type type = new TypeToken<SiteInfo>() {
            }.getType();
            siteInfo = new Gson().fromJson(infoJson, type);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs after parsing whether or not it threw, and fills the views
            // from whatever the siteInfo field then holds.
            if (siteInfo != null) {
                // Both values are kept as text because the date query and the cart request send
                // them as strings.
                bid = siteInfo.getId() + "";
                minBuyNum = siteInfo.getMinBuyNum() + "";

                Glide.with(this).load(siteInfo.getPhoto()).apply(App.options_logo).into(iv_logo);
                tv_title.setText(siteInfo.getBillboardName());
                String PayModeName = "";
                String PayMode = siteInfo.getPayMode();
                // The pay mode becomes the unit after the slash: "Week" gives "/周", and any other
                // value leaves the unit empty.
                if (PayMode.equals("Day")) {
                    PayModeName = "天";
                } else if (PayMode.equals("Week")) {
                    PayModeName = "周";
                } else if (PayMode.equals("Month")) {
                    PayModeName = "月";
                } else if (PayMode.equals("Year")) {
                    PayModeName = "年";
                }
                // Shows the count and the money value formatted by LocalUtils.changeF2Y; for
                // example, a count of 3 with mode "Day" reads "数量：3    <amount>/天".
                tv_price.setText("数量：" + siteInfo.getNum() + "    " + LocalUtils.changeF2Y(siteInfo.getMoney()) + "/" + PayModeName);
                tv_addr.setText(siteInfo.getAddress());
                // Tapping the popup body opens the site detail, while tapping the title opens the
                // supplier page instead.
                ll_pop.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // siteInfo is read at click time, so this acts on whichever site was
                        // parsed last.
                        goToSiteDetail(siteInfo);
                    }
                });
                tv_title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goToSupplier(siteInfo);
                    }
                });
                // The buy button starts the date query, and its result opens the quantity and date
                // popup.
                tv_shopping.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //请求可投放时间
                        new PayOrderSelectTimeRequestTask().execute(bid, minBuyNum);
                    }
                });
            }
        }

    }

    //跳转具体地点详情界面
    protected void goToSiteDetail(SiteInfo siteInfo) {
        Intent intent = new Intent(this, SiteInfoActivity.class);
        // The detail screen receives the whole site as JSON in the "info" extra.
        intent.putExtra("info", new Gson().toJson(siteInfo));
        startActivity(intent);
    }

    //供应商详情页
    protected void goToSupplier(SiteInfo siteInfo) {
        Intent intent = new Intent(this, SupplierActivity.class);
        intent.putExtra("supplierId", "" + siteInfo.getSupplierId());
        intent.putExtra("bannerImg", siteInfo.getBannerImgUrl());
        intent.putExtra("logoImg", siteInfo.getSupplierLogoImg());
        // The description extra is always sent empty.
        intent.putExtra("description", "");
        startActivity(intent);
    }

    public PopupWindow pop_time;
    public TextView tv_maxnum;
    public TextView tv_billboardname;
    public TextView tv_loc_pop;
    public ImageView iv_logo_pop;
    public ImageView iv_subtract;
    public EditText et_buy_number;
    public ImageView iv_add;
    public ListView lv;
    public ImageView iv_close;
    public TextView tv_selectDate;//已选择日期
    public TextView tv_unavailableDate;//当前日期不可选
    public Button btn_confirm;
    /**
     * Dates returned by the time query; the adapter built in setDateList is given this same list.
     */
    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
    VaildYearDateAdapter vaildYearDateAdapter;

    //显示投放时间弹框
    public void showBillBoardTimePopWindow() {
        // Views and the two close handlers are set up once; the quantity, text and confirm
        // handlers below are attached on every call.
        if (pop_time == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_numdate, null);
            ll_all = view.findViewById(R.id.ll_pop);
            ll_content = view.findViewById(R.id.ll_content);
            tv_maxnum = view.findViewById(R.id.tv_maxnum);
            tv_billboardname = view.findViewById(R.id.tv_billboardname);
            tv_loc_pop = view.findViewById(R.id.tv_loc);
            iv_logo_pop = view.findViewById(R.id.iv_logo);

            iv_subtract = view.findViewById(R.id.iv_subtract);
            et_buy_number = view.findViewById(R.id.et_buy_number);
            iv_add = view.findViewById(R.id.iv_add);
            lv = view.findViewById(R.id.lv);
            iv_close = view.findViewById(R.id.iv_close);
            tv_selectDate = view.findViewById(R.id.tv_selectDate);
            tv_unavailableDate = view.findViewById(R.id.tv_unavailableDate);
            btn_confirm = view.findViewById(R.id.btn_confirm);

            ll_all.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the full-screen root outside the content closes the popup but keeps
                    // the chosen dates.
                    pop_time.dismiss();
                }
            });
            // Making the content clickable keeps taps inside it from reaching ll_all and closing
            // the popup.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing with this button clears the chosen dates first, unlike a tap
                    // outside.
                    vaildYearDateAdapter.getSelectDates().clear();
                    vaildYearDateAdapter.notifyDataSetChanged();
                    pop_time.dismiss();
                }
            });
            // Covers the whole screen so the root layout can catch taps outside the content.
            pop_time = new PopupWindow(view, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_time.setTouchable(true);
            pop_time.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("touchlog", "onTouch : ");

                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });
            pop_time.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));//可以点击pop弹窗之外的区域关闭pop弹窗
        }

        // Resets the count to the minimum before the date list is built, so the list starts from
        // that count.
        setBillboardView();
        setDateList(et_buy_number.getText().toString());

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap adds one to the stored count and rebuilds the dates for it, so a count
                // of 3 becomes 4.
                int num = siteInfo.getBillboardNum();
                num = num + 1;
                siteInfo.setBillboardNum(num);
                et_buy_number.setText(num + "");


                setDateList(et_buy_number.getText().toString());
            }
        });
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int num = siteInfo.getBillboardNum();

                // The count only drops while it is above the minimum: with a minimum of 2, a count
                // of 3 becomes 2 and a further tap shows the toast.
                if (num > siteInfo.getMinBuyNum()) {
                    num = num - 1;
                    siteInfo.setBillboardNum(num);
                    et_buy_number.setText(num + "");

                    setDateList(et_buy_number.getText().toString());
                } else {
                    CustomToast.show(SiteListMapActivity.this, "数量不能再减少了");
                }
            }
        });
        //输入数量后延迟通知刷新
        et_buy_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change posts a runnable that, 800 ms later, sends the trimmed text to
                // mHandler as an EDIT_OK message.
                Runnable editRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        msg.what = EDIT_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("num", et_buy_number.getText().toString().trim());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    }
                };
                mHandler.removeCallbacks(editRunnable);
                mHandler.postDelayed(editRunnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The count checked here is the one last stored by the buttons or by the EDIT_OK
                // handler, not the field's text at the moment of the click.
                if (siteInfo.getBillboardNum() < siteInfo.getMinBuyNum()) {
                    CustomToast.show("请输入最小数量！");
                    return;
                }
                // As on the site page, with a minimum cycle of 1 a lone start date counts as the one
                // period, and picking nothing is refused.
                if (siteInfo.getMinBuyCycle() == 1) {
                    if (vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {
                        CustomToast.show("选择的最小周期不能小于" + siteInfo.getMinBuyCycle() + "！");
                        return;
                    } else if (!vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {
                        vaildYearDateAdapter.getSelectDates().add(vaildYearDateAdapter.getStartDate());
                    }
                }
                pop_time.dismiss();
                String timesJson = "";
                ArrayList<UserTimeJsonInfo> userTimeJsonInfos = new ArrayList<>();
                // Only entries containing "~" become periods: "A~B" gives start "A" and end "B",
                // and entries without it are left out of the JSON.
                for (String dateRange : vaildYearDateAdapter.getSelectDates()) {
                    if (dateRange.contains("~")) {
                        String[] dates = dateRange.split("~");
                        UserTimeJsonInfo userTimeJsonInfo = new UserTimeJsonInfo();
                        userTimeJsonInfo.setStartDate(dates[0]);
                        userTimeJsonInfo.setEndDate(dates[1]);
                        userTimeJsonInfos.add(userTimeJsonInfo);
                    }
                }

                // With no periods, timesJson stays "" and is still sent with the cart request.
                if (userTimeJsonInfos.size() > 0) {
                    timesJson = new Gson().toJson(userTimeJsonInfos);
                }
                //添加进购物车
                new AddUserCartRequestTask().execute(bid, siteInfo.getBillboardNum() + "", timesJson);

            }
        });

        // Shown at the bottom with no offset; being full screen, it covers the map.
        pop_time.showAtLocation(mapView, Gravity.BOTTOM, 0, 0);

    }

    //设置广告位信息
    public void setBillboardView() {
        // With a minimum of 2 and a count of 10, this reads "可投放数量2-10".
        tv_maxnum.setText("可投放数量" + siteInfo.getMinBuyNum() + "-" + siteInfo.getNum());
        tv_billboardname.setText(siteInfo.getBillboardName());
        tv_loc_pop.setText(siteInfo.getAddress());
        Glide.with(this).load(siteInfo.getPhoto()).apply(App.options_logo).into(iv_logo_pop);
        // Every opening starts the count at the minimum and drops the previous count.
        siteInfo.setBillboardNum(siteInfo.getMinBuyNum());
        et_buy_number.setText(siteInfo.getBillboardNum() + "");
    }

    public ArrayList<ResourceSendDateInfo> getResourceSendDateInfos() {
        // Created on first use; the time query clears and refills it in place, so an adapter
        // holding it sees the new dates.
        if (resourceSendDateInfos == null) {
            resourceSendDateInfos = new ArrayList<>();
        }
        return resourceSendDateInfos;
    }

    public void setDateList(String numStr) {
        int num = 0;
        // Empty text and "0" both mean a count of 0; any other text is parsed as an int.
        if (!numStr.equals("") && !numStr.equals("0")) {
            num = Integer.valueOf(numStr);
        }
        // A new adapter is built only when none exists, which the time query forces by nulling it;
        // otherwise the count is updated and the list redrawn.
        if (vaildYearDateAdapter == null) {
            vaildYearDateAdapter = new VaildYearDateAdapter(getResourceSendDateInfos(), num, tv_selectDate, tv_unavailableDate);
            lv.setAdapter(vaildYearDateAdapter);
        } else {
            vaildYearDateAdapter.setNum(num);
            vaildYearDateAdapter.notifyDataSetChanged();

        }
    }


    /**
     * Message code that marks the delayed quantity update.
     */
    public static int EDIT_OK = 200;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * handleMessage runs on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                String numStr = msg.getData().getString("num");
                int num = 0;
                // Same rule as setDateList, where "" and "0" give 0; the parsed count is stored on
                // siteInfo before the dates are rebuilt.
                if (!numStr.equals("") && !numStr.equals("0")) {
                    num = Integer.valueOf(numStr);
                }
                siteInfo.setBillboardNum(num);
                // The list is rebuilt from the field's current text, which may be newer than the
                // text carried by the message.
                setDateList(et_buy_number.getText().toString());
            }
        }
    };

    public LinearLayout ll_all;
    public LinearLayout ll_content;

    /**
     * 广告位地理位置信息请求
     */
    class BillboardListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SiteInfo>>> {

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
            // The map is gone once the screen is destroyed, and the answer with it.
            if (tencentMap == null) return;
            // A null result, missing data and an empty list all count as no data: the map is
            // cleared and the camera moves to a fallback position.
            if (result == null || result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(SiteListMapActivity.this, getString(R.string.hint_NoData));
                tencentMap.clear();
                // The camera only moves when App.mLocation holds a location; otherwise the cleared
                // map stays where it was.
                if (App.mLocation != null) {
                    String address = App.mLocation.getAddress();
                    // The city is the text between "省" and "市". For "X省Y市Z" this gives "Y". If "省"
                    // is absent, indexOf returns -1 and the cut starts at 0. Without "市" after any "省"
                    // the whole address is taken.
                    String city = LocalUtils.getCityOfAddress(address);
                    double GPSX = App.mLocation.getLatitude();
                    double GPSY = App.mLocation.getLongitude();

                    // When the detected city differs from the chosen one and both chosen
                    // coordinates are set, the map centres on the chosen city instead of the
                    // device.
                    if (!App.selectCity.equals(city)) {

                        //之前有选择城市
                        if (!App.selectCityLat.equals("") && !App.selectCityLon.equals("")) {
                            GPSX = Double.parseDouble(App.selectCityLat);
                            GPSY = Double.parseDouble(App.selectCityLon);
                        }
                    }


                    // Zoom 15, closer than the 10 used for a list of sites.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(GPSX, GPSY), 15f, 0, 45));
                    tencentMap.moveCamera(cameraUpdate);
                }
            } else {
                // A non-empty list with a false status only shows the server message, and the map
                // keeps whatever it showed.
                if (!result.isRt()) {
                    CustomToast.show(SiteListMapActivity.this, result.getMsg());
                } else {
                    // Clearing before adding replaces the old list rather than appending to it.
                    getSiteInfos().clear();
                    getSiteInfos().addAll(result.getData());
                    //显示地图
                    showMapView();
                }
            }
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected BasicData<ArrayList<SiteInfo>> doInBackground(String... params) {
            // Runs on a background thread; the search name and two further filters are sent empty.
            String userId = LocalData.getInstance().getUserInfo().getId() + "";
            String searchName = "";
            String province = LocalData.getInstance().getUserInfo().getPName();
            String city = LocalData.getInstance().getUserInfo().getCName();
            // These are the GPSX/GPSY fields, not the locals in onPostExecute. Nothing in this
            // class assigns them, so they stay 0.0.
            return HttpDataUtils.BillboardList(userId, searchName, supplierId, tagids, pxfl, pxlx, province, city, aname, "", "", GPSX + "", GPSY + "");
        }

    }

    //投放时间请求Task
    class PayOrderSelectTimeRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<ResourceSendDateInfo>>> {
        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(BasicData<ArrayList<ResourceSendDateInfo>> result) {
            // Any non-null result shows the server message, but the popup opens only when the
            // status is true.
            if (result == null) {
                CustomToast.show(SiteListMapActivity.this, getString(R.string.hint_NoData));
            } else {
                CustomToast.show(SiteListMapActivity.this, result.getMsg());
                if (result.isRt()) {
                    //显示投放时间弹框
                    getResourceSendDateInfos().clear();
                    getResourceSendDateInfos().addAll(result.getData());
                    // Dropping the adapter makes setDateList build a fresh one for the new dates.
                    vaildYearDateAdapter = null;
                    showBillBoardTimePopWindow();
                }
            }
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected BasicData<ArrayList<ResourceSendDateInfo>> doInBackground(String... params) {
            // The task's params are not read; bid and minBuyNum come from the activity fields set
            // when the popup was filled.
            return HttpDataUtils.PayOrderSelectTime(LocalData.getInstance().getUserInfo().getId() + "", bid, minBuyNum);
        }
    }

    //添加进购物车
    class AddUserCartRequestTask extends AsyncTask<String, Void, BasicData> {
        /**
         * These fields hide the activity's bid and hold the values passed to execute.
         */
        String bid = "";
        String num = "";
        String json = "";

        //onPreExecute方法用于在执行后台任务前做一些UI操作
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays up until onPostExecute dismisses it.
            getlDialog().show();
        }

        //onPostExecute方法用于在执行完后台任务后更新UI,显示结果
        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            if (result == null) {
                CustomToast.show(SiteListMapActivity.this, getString(R.string.hint_NoData));
            } else {
                CustomToast.show(SiteListMapActivity.this, result.getMsg());
                if (result.isRt()) {
                    // 通知购物车角标刷新
                    Intent intent = new Intent("BOARDCAST_REFRESH");
                    intent.putExtra("type", "BOARDCAST_REFRESH_SHOPPINGCHAT");
                    sendBroadcast(intent);
                }
            }
        }

        //doInBackground方法内部执行后台任务,不可在此方法内修改UI
        @Override
        protected BasicData doInBackground(String... params) {
            // Params arrive in the order the confirm button passes them: site id, count, then the
            // periods JSON.
            bid = params[0];
            num = params[1];
            json = params[2];
            return HttpDataUtils.AddUserCart(LocalData.getInstance().getUserInfo().getId() + "", bid, num, json);
        }
    }
}
