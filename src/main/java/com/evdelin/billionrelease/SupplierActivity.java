/*
 * Lists one supplier's ad sites in a paged, pull-to-refresh list that can be narrowed by four
 * filter popups: scene tags, area or distance, sort order, and size and price tags. onCreate reads
 * the intent extras and builds the views. If the user is logged in, it first loads the supplier
 * detail when no description was passed. InfoRequestTask then fills the cart badge and the filter
 * tag lists, and chains the first BillboardListRequestTask. Popup clicks write shared filter
 * fields (tagid_*, aname, distance, pxfl) and call goToRefresh; the list task reads those fields
 * in the background, together with pageindex. A broadcast receiver refreshes only the cart badge.
 */
package com.evdelin.billionrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdelin.billionrelease.adapter.AdTagAdapter;
import com.evdelin.billionrelease.adapter.AdTagStreetAdapter;
import com.evdelin.billionrelease.adapter.AreaAdapter;
import com.evdelin.billionrelease.adapter.SiteAdapter;
import com.evdelin.billionrelease.adapter.ZnpxAdapter;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.AreaInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.BillboardTagInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.BadgeView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.LogUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 *  查看某个供应商的广告列表
 */
public class SupplierActivity extends BaseActivity {

    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    SiteAdapter siteAdapter;
    LinearLayout ll_banner;
    ImageView iv_banner,iv_shop;
    TextView tv_description,tv_tfcj,tv_tfqy,tv_znpx,tv_sx;

    ZnpxAdapter znpxAdapter;
    String[] znpx = new String[]{"智能排序","好评优先","投放最多"};

    AdTagAdapter mjAdTagAdapter,pmAdTagAdapter,tfcjAdTagAdapter;
    AreaAdapter areaAdapter;
    AdTagStreetAdapter streetAdapter;

    ArrayList<AreaInfo> areaInfos;
    ArrayList<AdTagInfo> mjAdTagInfos;
    ArrayList<AdTagInfo> pmAdTagInfos;
    ArrayList<AdTagInfo> tfcjAdTagInfos;
    ArrayList<SiteInfo> siteInfos;

    /**
     * 1-based page number sent as text. goToRefresh resets it to 1 and goToLoadingData raises it.
     * BillboardListRequestTask lowers it again after a failed page above 1, and uses it to choose
     * between replacing and appending rows.
     */
    int pageindex = 1;
    /**
     * Replaced in initData by the "supplierId" extra, then passed to the supplier detail request,
     * the billboard list request and the map screen.
     */
    String supplierId = "0";
    String currentCName = "";
    String currentPName = "";
    String currentAName = "";

    /**
     * Rebuilt by getTagIds on every list request, so a value set here never outlives one request.
     */
    String tagids = "";
    /**
     * For each of these ids, -1 means no choice. tagid_tfqy can also hold the distance pseudo-ids
     * -1000, -10, -30, -50 and -100, which InfoRequestTask creates under the nearby area.
     */
    int tagid_tfcj = -1;
    int tagid_tfqy = -1;
    int tagid_mj = -1;
    int tagid_pm = -1;
    /**
     * Sort choice as the text of an index into znpx. Both "" and index "0" send the default order,
     * because the confirm button maps "0" to "".
     */
    String pxfl = "";
    /**
     * Nothing in this class changes this value, so every list request sends "desc".
     */
    String pxlx = "desc";//'desc asc'
    /**
     * Index into getAreaInfos() of the left-hand area row last tapped. After InfoRequestTask runs,
     * 0 is the nearby entry, 1 is the whole-city entry, and 2 upward are server areas.
     */
    int pos_aname = 0;
    /**
     * Area name sent to the list request. It is "" for no area, whole city and the distance
     * choices.
     */
    String aname = "";//区域
    /**
     * Radius in km, one of 0, 1, 3, 5 or 10. 0 is sent as an empty string, and it is forced to 0
     * whenever tagid_tfqy is -1.
     */
    int distance = 0;

    /**
     * GPSX is filled from getLatitude and GPSY from getLongitude. Both stay 0.0 when App.mLocation
     * is null.
     */
    double GPSX = 0.0;
    double GPSY = 0.0;

    /**
     * Each popup is built on its first opening and then reused, so its adapters and their
     * selections survive between openings.
     */
    PopupWindow pop_tfcj = null;
    PopupWindow pop_tfqy = null;
    PopupWindow pop_znpx = null;
    PopupWindow pop_sx = null;

    /**
     * Filled from intent extras. bannerImg and description can be replaced by
     * SupplierDetailRequestTask.
     */
    String bannerImg = "";
    String logoImg = "";
    String description = "";

    //广播接收器
    IntentFilter mIntentFilter;
    RefreshReceiver mRefreshReceiver;

    BadgeView badge;
    /**
     * Cart count shown on the badge: the sum of billboard list sizes over all suppliers in the
     * cart response.
     */
    int num_shop = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adlistbysid);

        initData();
        setView();
        setListener();
        initBroadcastReceiver();

        if(checkLoginStatus()){
            if(description==null || description.equals("")){
                new SupplierDetailRequestTask().execute();
            }
            else{
                setCover();
                new InfoRequestTask().execute();
            }
        }
    }

    /**
     * 初始化页面数据
     */
    private void initData() {
        // getStringExtra returns null for a missing extra, which is why onCreate checks
        // description for null as well as empty.
        supplierId = getIntent().getStringExtra("supplierId");
        bannerImg = getIntent().getStringExtra("bannerImg");
        logoImg = getIntent().getStringExtra("logoImg");
        description = getIntent().getStringExtra("description");
        currentCName = LocalData.getInstance().getUserInfo().getCName();
        currentPName = LocalData.getInstance().getUserInfo().getPName();
        // The device position is used unless the city parsed from its address differs from
        // App.selectCity and that city has coordinates. For example, a fix in one city while
        // another city with non-empty lat/lon is selected sends the selected city's coordinates
        // instead.
        if(App.mLocation!=null) {
            GPSX = App.mLocation.getLatitude();
            GPSY = App.mLocation.getLongitude();

            String address = App.mLocation.getAddress();
            String citySelected = LocalUtils.getCityOfAddress(address);
            // Since App.selectCity is the receiver of equals, this line relies on it being
            // non-null whenever a location exists.
            if( !App.selectCity.equals(citySelected)
                    && !App.selectCityLat.equals("")
                    && !App.selectCityLon.equals("")){
                GPSX = Double.parseDouble(App.selectCityLat);
                GPSY = Double.parseDouble(App.selectCityLon);
            }
        }
    }

    /**
     * 初始化页面控件
     */
    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        // The title joins two string resources with no separator.
        titlebar_name.setText(getString(R.string.recommend) + getString(R.string.supplier));

        //地理位置图标
        Drawable locDrawable = getResources().getDrawable(R.mipmap.icon_loc);
        // Puts the location icon to the left of the right-hand title text, which opens the
        // supplier's site map.
        titlebar_right.setCompoundDrawablesWithIntrinsicBounds(locDrawable, null, null, null);

        ll_banner = (LinearLayout) findViewById(R.id.ll_banner);
        iv_banner = (ImageView) findViewById(R.id.iv_banner);
        tv_description = (TextView) findViewById(R.id.tv_description);
        tv_tfcj = (TextView) findViewById(R.id.tv_tfcj);
        tv_tfqy = (TextView) findViewById(R.id.tv_tfqy);
        tv_znpx = (TextView) findViewById(R.id.tv_znpx);
        tv_sx = (TextView) findViewById(R.id.tv_sx);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        initBadgeView();

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-down resets to page 1 and pull-up fetches the next page; both paths end in
        // BillboardListRequestTask.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                goToRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                goToLoadingData();
            }
        });

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                goToRefresh();
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));// 布局管理器。
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        // 添加分割线。
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(decoration);
        // The adapter receives the list from getSiteInfos; refresh and loadMore in
        // BillboardListRequestTask go through the adapter, not through this field.
        siteAdapter = new SiteAdapter(this, getSiteInfos(),mRecyclerView);
        mRecyclerView.setAdapter(siteAdapter);
    }

    /**
     * 绑定点击事件
     */
    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        tv_tfcj.setOnClickListener(onClickListener);
        tv_tfqy.setOnClickListener(onClickListener);
        tv_znpx.setOnClickListener(onClickListener);
        tv_sx.setOnClickListener(onClickListener);
        iv_shop.setOnClickListener(onClickListener);

        // A row tap opens the detail screen for the adapter's item at that position.
        siteAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setItemClickOfList(position);
            }
        });
    }

    //初始化投放场景
    public ArrayList<AdTagInfo> getTfcjAdTagInfos() {
        if(tfcjAdTagInfos == null){
            tfcjAdTagInfos = new ArrayList<AdTagInfo>();
        }
        return tfcjAdTagInfos;
    }
    //初始化区域
    public ArrayList<AreaInfo> getAreaInfos() {
        if(areaInfos == null){
            areaInfos = new ArrayList<AreaInfo>();
        }
        return areaInfos;
    }
    //初始化面积
    public ArrayList<AdTagInfo> getMjAdTagInfos() {
        if(mjAdTagInfos == null){
            mjAdTagInfos = new ArrayList<AdTagInfo>();
        }
        return mjAdTagInfos;
    }

    //初始化价格
    public ArrayList<AdTagInfo> getPmAdTagInfos() {
        if(pmAdTagInfos == null){
            pmAdTagInfos = new ArrayList<AdTagInfo>();
        }
        return pmAdTagInfos;
    }

    //初始化广告列表
    public ArrayList<SiteInfo> getSiteInfos() {
        if(siteInfos == null){
            siteInfos = new ArrayList<SiteInfo>();
        }
        return siteInfos;
    }

    /**
     * The badge is attached to the cart icon and starts at "0" until a cart response arrives.
     */
    public void initBadgeView(){
        badge = new BadgeView(this, iv_shop);
        badge.setBadgePosition(2);
        badge.setBadgeMargin(80, 10);
        badge.setText("0");
        badge.setTextSize(10);
        badge.setTextColor(Color.WHITE);
        badge.setVisibility(View.VISIBLE);
        badge.show();
    }

    /**
     * Glide loads bannerImg as a bitmap without blocking and sets it as the banner layout's
     * background once it is ready. The description text is set immediately, and the placeholder
     * image is hidden.
     */
    protected void setCover(){
        Glide.with(this)
                .asBitmap()
                .load(bannerImg)
                .into(new SimpleTarget<Bitmap>(){
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        ll_banner.setBackground(new BitmapDrawable(resource));
                    }
                });
        iv_banner.setVisibility(View.INVISIBLE);
        tv_description.setText(description);
    }

    /**
     * 点击事件
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.iv_shop:
                    goToShopList();
                    break;
                case R.id.titlebar_right:
                    goToLocation();
                    break;
                case R.id.tv_tfcj:
                    showTfcjPopWindow(tv_tfcj);
                    break;
                case R.id.tv_tfqy:
                    showTfqyPopWindow(tv_tfqy);
                    break;
                case R.id.tv_znpx:
                    showZnpxPopWindow(tv_znpx);
                    break;
                case R.id.tv_sx:
                    showSxPopWindow(tv_sx);
                    break;
            }
        }
    };

    //地点
    protected void goToLocation(){
        // The map screen receives only the supplier id, not the current filters.
        Intent intent = new Intent(this,SiteListMapActivity.class);
        intent.putExtra("supplierId",supplierId);
        startActivity(intent);
    }

    //进入购物车
    protected void goToShopList(){
        // This activity is finished, so leaving the cart does not come back to this list.
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        startActivity(intent);
        finish();
    }

    //点击事件
    protected void setItemClickOfList(int position){
        Intent intent = new Intent();
        intent.setClass(this, SiteInfoActivity.class);
        // The whole SiteInfo is passed as Gson JSON in the "info" extra, so the detail screen
        // needs no extra request.
        intent.putExtra("info", new Gson().toJson(siteAdapter.get(position)));
        this.startActivity(intent);
    }

    //上拉加载
    protected void goToLoadingData() {
        // The page number is raised before the request and lowered again if the request fails.
        pageindex++;
        // pageindex is raised before execute because the task reads it on its background thread.
        refreshLayout.autoLoadMore();
        new BillboardListRequestTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //下拉刷新
    public void goToRefresh() {
        // Setting page 1 makes the list task call siteAdapter.refresh and replace the rows instead
        // of appending them.
        pageindex = 1;
        refreshLayout.autoRefresh();
        new BillboardListRequestTask().execute();
    }

    /**
     * Joins the chosen scene, area, size and price ids in that order with "|", skipping -1. The
     * area id is also skipped when it is a distance pseudo-id, since the distance is sent
     * separately. Example: scene 12, area -10, size 5 and price -1 give "12|5".
     */
    public String getTagIds(){
        tagids = "";
        if(tagid_tfcj!=-1){
            tagids = tagids + tagid_tfcj;
        }
        if(tagid_tfqy!=-1 && tagid_tfqy!=-1000 && tagid_tfqy!=-10 && tagid_tfqy!=-30 && tagid_tfqy!=-50 && tagid_tfqy!=-100){
            if( tagids.equals("") ){
                tagids = tagids + tagid_tfqy;
            }
            else{
                tagids = tagids + "|" + tagid_tfqy;
            }
        }
        if(tagid_mj!=-1){
            if( tagids.equals("") ){
                tagids = tagids + tagid_mj;
            }
            else{
                tagids = tagids + "|" + tagid_mj;
            }
        }
        if(tagid_pm!=-1){
            if( tagids.equals("") ){
                tagids = tagids + tagid_pm;
            }
            else{
                tagids = tagids + "|" + tagid_pm;
            }
        }
        return tagids;
    }

    //投放场景填充
    public void showTfcjPopWindow(View parent) {
        // Tapping a grid item only marks it in the adapter. Confirm copies the adapter's selection
        // to tagid_tfcj and refreshes the list, and reset clears both. Closing the popup any other
        // way leaves tagid_tfcj unchanged.
        if (pop_tfcj == null) {
            // 创建一个PopuWidow对象
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tfcj, null);
            GridView gv = (GridView) contentView.findViewById(R.id.gv);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

            tfcjAdTagAdapter = new AdTagAdapter(getTfcjAdTagInfos());
            gv.setAdapter(tfcjAdTagAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // 设置tag为选中状态
                    tfcjAdTagAdapter.setSelectTagId(getTfcjAdTagInfos().get(pos).getId());
                    tfcjAdTagAdapter.setSelectTagName(getTfcjAdTagInfos().get(pos).getTageName());
                    tfcjAdTagAdapter.notifyDataSetChanged();
                }
            });

            // 重置
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_tfcj.dismiss();
                    tfcjAdTagAdapter.setSelectTagId(-1);
                    tagid_tfcj = -1;

                    tv_tfcj.setText("投放场景");
                    tv_tfcj.setTextColor(getResources().getColor(R.color.txt_666));
                    goToRefresh();
                }
            });

            // 确定
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_tfcj.dismiss();
                    tagid_tfcj = tfcjAdTagAdapter.getSelectTagId();

                    tv_tfcj.setText(tfcjAdTagAdapter.getSelectTagName());
                    tv_tfcj.setTextColor(getResources().getColor(R.color.blue));
                    goToRefresh();
                }
            });

            // The popup is focusable, so it takes key input and a touch outside closes it. The
            // background drawable goes with that outside-touch dismissal.
            pop_tfcj = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_tfcj.setTouchable(true);
            pop_tfcj.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击PopupWindow外部区域（学名：focusable
                    // touchable），PopupWindow不会消失
                }
            });
            pop_tfcj.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }

        // Each opening resets the label to its default and then shows the adapter's selected name
        // only while a scene id has been confirmed.
        tfcjAdTagAdapter.notifyDataSetChanged();
        tv_tfcj.setText("投放场景");
        tv_tfcj.setTextColor(getResources().getColor(R.color.txt_666));
        if( tagid_tfcj!=-1 ){
            tv_tfcj.setText(tfcjAdTagAdapter.getSelectTagName());
            tv_tfcj.setTextColor(getResources().getColor(R.color.blue));
        }

        pop_tfcj.showAsDropDown(parent);
    }

    //投放区域填充
    public void showTfqyPopWindow(View parent) {
        if (pop_tfqy == null) {
            // 创建一个PopuWidow对象
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tfqy, null);
            ListView lv_l = (ListView) contentView.findViewById(R.id.list_l);
            final ListView lv_r = (ListView) contentView.findViewById(R.id.list_r);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

            areaAdapter = new AreaAdapter(getAreaInfos());
            lv_l.setAdapter(areaAdapter);
            lv_l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // Saved before any branch, because the right-hand listener set below reads the
                    // tag list of this area through pos_aname.
                    pos_aname = pos;
                    aname = getAreaInfos().get(pos).getName();
                    // 设置tag为选中状态
                    areaAdapter.setSelectName(getAreaInfos().get(pos).getName());
                    areaAdapter.notifyDataSetChanged();

                    // Position 1 is the whole-city row, because InfoRequestTask inserts it at
                    // index 0 and then inserts the nearby row in front of it. It clears the area,
                    // the tag and the right-hand list.
                    if(pos==1){
                        pop_tfqy.dismiss();
                        aname = "";
                        tagid_tfqy = -1;
                        streetAdapter = null;
                        lv_r.setAdapter(streetAdapter);

                        tv_tfqy.setText(areaAdapter.getSelectName());
                        tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                        goToRefresh();
                        return;
                    }
                    // An empty area list, or an area without tags, leaves the right-hand list
                    // showing its previous content.
                    if(getAreaInfos().size()==0) return;
                    if(getAreaInfos().get(pos_aname).getTaglst().size()==0) return;

                    // Each area tap makes a new street adapter and a new right-hand listener, so
                    // the saved street selection always belongs to the last tapped area.
                    streetAdapter = new AdTagStreetAdapter(getAreaInfos().get(pos_aname).getTaglst());
                    lv_r.setAdapter(streetAdapter);
                    lv_r.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                            pop_tfqy.dismiss();
                            // 设置tag为选中状态
                            streetAdapter.setSelectTagId(getAreaInfos().get(pos_aname).getTaglst().get(pos).getId());
                            streetAdapter.setSelectTagName(getAreaInfos().get(pos_aname).getTaglst().get(pos).getTageName());
                            streetAdapter.notifyDataSetChanged();

                            tagid_tfqy = streetAdapter.getSelectTagId();

                            // -1 is the "全部" tag that InfoRequestTask puts first in each server
                            // area. aname keeps the area name, so the request filters by area
                            // alone, and right-hand position 0 labels the choice "全部".
                            if(tagid_tfqy==-1){
                                tv_tfqy.setText("投放区域");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.txt_666));
                                if(pos==0){
                                    tv_tfqy.setText("全部");
                                    tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                }
                            }
                            else if(tagid_tfqy==-1000){
                                tv_tfqy.setText("附近");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 0;
                                aname = "";
                            }
                            else if(tagid_tfqy==-10){
                                tv_tfqy.setText("1KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 1;
                                aname = "";
                            }
                            else if(tagid_tfqy==-30){
                                tv_tfqy.setText("3KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 3;
                                aname = "";
                            }
                            else if(tagid_tfqy==-50){
                                tv_tfqy.setText("5KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 5;
                                aname = "";
                            }
                            else if(tagid_tfqy==-100){
                                tv_tfqy.setText("10KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 10;
                                aname = "";
                            }
                            else{
                                tv_tfqy.setText(streetAdapter.getSelectTagName());
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 0;
                            }
                            goToRefresh();
                        }
                    });

                }
            });
            // Only the ListView's checked row is set here; the area adapter's selected name stays
            // unset until a tap.
            lv_l.setItemChecked(0, true);

            // 重置
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears every area filter field and both adapter selections, but leaves the
                    // label text as it was.
                    pop_tfqy.dismiss();
                    aname = "";
                    tagid_tfqy = -1;
                    distance = 0;
                    areaAdapter.setSelectName("");
                    if(streetAdapter!=null) streetAdapter.setSelectTagId(-1);

                    goToRefresh();
                }
            });

            // 确定
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_tfqy.dismiss();
                    // If no area has been opened yet, streetAdapter is null and the area tag falls
                    // back to -1.
                    // 附近 (0) and 全城 (1) are no area names.
                    aname = pos_aname > 1 ? areaAdapter.getSelectName() : "";
                    // Confirm leaves distance as it is. When the tag falls back to -1,
                    // BillboardListRequestTask resets distance to 0 before sending.
                    tagid_tfqy = streetAdapter!=null ? streetAdapter.getSelectTagId() : -1;

                    goToRefresh();
                }
            });

            pop_tfqy = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_tfqy.setTouchable(true);
            pop_tfqy.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击PopupWindow外部区域（学名：focusable
                    // touchable），PopupWindow不会消失
                }
            });
            pop_tfqy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }

        // Both adapters may still be null if the popup was opened before any area was tapped,
        // hence the checks.
        if(areaAdapter!=null) areaAdapter.notifyDataSetChanged();
        if(streetAdapter!=null) streetAdapter.notifyDataSetChanged();
        pop_tfqy.showAsDropDown(parent);
    }

    //智能排序填充
    public void showZnpxPopWindow(View parent) {
        if (pop_znpx == null) {
            // 创建一个PopuWidow对象
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_znpx, null);
            ListView lv = (ListView) contentView.findViewById(R.id.lv);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

            znpxAdapter = new ZnpxAdapter(znpx);
            lv.setAdapter(znpxAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // 设置tag为选中状态
                    znpxAdapter.setSelectPos(pos+"");
                    znpxAdapter.notifyDataSetChanged();
                }
            });

            // 重置
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_znpx.dismiss();
                    pxfl = "";
                    znpxAdapter.setSelectPos("");
                    tv_znpx.setText("智能排序");
                    tv_znpx.setTextColor(getResources().getColor(R.color.txt_666));
                    goToRefresh();
                }
            });

            // 确定
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_znpx.dismiss();
                    // For example, picking row 2 sends pxfl "2" and labels the button with
                    // znpx[2]. Picking row 0 sends "" but still labels the button with znpx[0],
                    // shown as selected.
                    pxfl = znpxAdapter.getSelectPos();
                    if(pxfl.equals("0")) pxfl="";

                    tv_znpx.setText("智能排序");
                    tv_znpx.setTextColor(getResources().getColor(R.color.txt_666));
                    if( !znpxAdapter.getSelectPos().equals("") ){
                        tv_znpx.setText(znpx[Integer.valueOf(znpxAdapter.getSelectPos())]);
                        tv_znpx.setTextColor(getResources().getColor(R.color.blue));
                    }
                    goToRefresh();
                }
            });

            pop_znpx = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_znpx.setTouchable(true);
            pop_znpx.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击PopupWindow外部区域（学名：focusable
                    // touchable），PopupWindow不会消失
                }
            });
            pop_znpx.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }

        // The label follows the adapter's current selection, which may be a row tapped but never
        // confirmed.
        tv_znpx.setText("智能排序");
        tv_znpx.setTextColor(getResources().getColor(R.color.txt_666));
        if( !znpxAdapter.getSelectPos().equals("") ){
            tv_znpx.setText(znpx[Integer.valueOf(znpxAdapter.getSelectPos())]);
            tv_znpx.setTextColor(getResources().getColor(R.color.blue));
        }
        pop_znpx.showAsDropDown(parent);
    }

    //筛选填充
    public void showSxPopWindow(View parent) {
        if (pop_sx == null) {
            // 创建一个PopuWidow对象
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_sx, null);
            GridView gv_mj = (GridView) contentView.findViewById(R.id.gv_mj);
            GridView gv_pm = (GridView) contentView.findViewById(R.id.gv_pm);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);

            mjAdTagAdapter = new AdTagAdapter(getMjAdTagInfos());
            gv_mj.setAdapter(mjAdTagAdapter);
            gv_mj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // 设置tag为选中状态
                    mjAdTagAdapter.setSelectTagId(getMjAdTagInfos().get(pos).getId());
                    mjAdTagAdapter.notifyDataSetChanged();
                }
            });

            pmAdTagAdapter = new AdTagAdapter(getPmAdTagInfos());
            gv_pm.setAdapter(pmAdTagAdapter);
            gv_pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                    // 设置tag为选中状态
                    pmAdTagAdapter.setSelectTagId(getPmAdTagInfos().get(pos).getId());
                    pmAdTagAdapter.notifyDataSetChanged();
                }
            });

            // 重置
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_sx.dismiss();
                    // Both ids and both adapter selections are cleared together, so the next
                    // opening shows nothing marked.
                    tagid_mj =-1;
                    tagid_pm =-1;
                    mjAdTagAdapter.setSelectTagId(-1);
                    pmAdTagAdapter.setSelectTagId(-1);

                    goToRefresh();
                }
            });

            // 确定
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_sx.dismiss();
                    // Copies both selections, including -1 when nothing was tapped in a grid.
                    tagid_mj = mjAdTagAdapter.getSelectTagId();
                    tagid_pm = pmAdTagAdapter.getSelectTagId();

                    goToRefresh();
                }
            });

            pop_sx = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_sx.setTouchable(true);
            pop_sx.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("mengdd", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击PopupWindow外部区域（学名：focusable
                    // touchable），PopupWindow不会消失
                }
            });
            pop_sx.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }

        mjAdTagAdapter.notifyDataSetChanged();
        pmAdTagAdapter.notifyDataSetChanged();
        pop_sx.showAsDropDown(parent);
    }

    /**
     * The background step makes two requests in order, the cart list and then the filter tag
     * lists. The loading dialog covers both. Its result handler refills all filter sources and
     * then starts the first list page.
     */
    class InfoRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<BillboardTagInfo>>> {
        /**
         * Set on the background thread and read in onPostExecute. AsyncTask makes fields written
         * in doInBackground visible to onPostExecute.
         */
        BasicData<ArrayList<SupplierInfo>> cartData;
        @Override
        protected void onPostExecute(BasicData<ArrayList<BillboardTagInfo>> tagInfo) {
            getlDialog().dismiss();

            // cartData is filled by the same doInBackground call. The cart badge shows the sum of the
            // billboard list sizes over all suppliers, e.g. 3 + 2 gives 5. A failed or empty cart
            // response leaves the badge unchanged.
            if( cartData!=null && cartData.isRt() && cartData.getData()!=null && cartData.getData().size()>0 ){
                num_shop = 0;
                for (SupplierInfo si : cartData.getData()) {
                    num_shop = num_shop + si.getBillboardlst().size();
                }
                badge.setText(""+num_shop);
            }

            // Without tag data the filters stay empty and the list request is never started, so
            // the page shows no sites.
            if(tagInfo==null || tagInfo.getData()==null || tagInfo.getData().size()==0){
                CustomToast.show(SupplierActivity.this, getString(R.string.hint_NoData));
                return;
            }

            // Only the first BillboardTagInfo in the response feeds the filters.
            getTfcjAdTagInfos().clear();
            getTfcjAdTagInfos().addAll(tagInfo.getData().get(0).getTfcjlst());

            getAreaInfos().clear();
            getAreaInfos().addAll(tagInfo.getData().get(0).getTfqylst());
            // Puts an "all" tag with id -1 first in every server area, so choosing it filters by
            // area name alone.
            for(AreaInfo ai : getAreaInfos()){
                AdTagInfo allTag = new AdTagInfo();
                allTag.setId(-1);
                allTag.setTageName("全部");
                ai.getTaglst().add(0,allTag);
            }
            // The two synthetic areas are each inserted at index 0, nearby last, so the final
            // order is nearby, whole city, then the server areas. For example, 3 server areas give
            // 5 rows. The pos==1 and pos_aname>1 checks in showTfqyPopWindow depend on this order.
            AreaInfo wholeCityArea = new AreaInfo();
            wholeCityArea.setCode("");
            wholeCityArea.setName("全城");
            getAreaInfos().add(0,wholeCityArea);

            AreaInfo nearbyArea = new AreaInfo();
            nearbyArea.setCode("");
            nearbyArea.setName("附近");
            AdTagInfo nearbyTag = new AdTagInfo();
            // Each pseudo-id maps to a radius in showTfqyPopWindow: -1000 to 0, and -10, -30, -50,
            // -100 to 1, 3, 5, 10 km.
            nearbyTag.setId(-1000);
            nearbyTag.setTageName("附近");
            nearbyArea.getTaglst().add(nearbyTag);

            AdTagInfo km1Tag = new AdTagInfo();
            km1Tag.setId(-10);
            km1Tag.setTageName("1KM");
            nearbyArea.getTaglst().add(km1Tag);
            AdTagInfo km3Tag = new AdTagInfo();
            km3Tag.setId(-30);
            km3Tag.setTageName("3KM");
            nearbyArea.getTaglst().add(km3Tag);
            AdTagInfo km5Tag = new AdTagInfo();
            km5Tag.setId(-50);
            km5Tag.setTageName("5KM");
            nearbyArea.getTaglst().add(km5Tag);
            AdTagInfo km10Tag = new AdTagInfo();
            km10Tag.setId(-100);
            km10Tag.setTageName("10KM");
            nearbyArea.getTaglst().add(km10Tag);
            getAreaInfos().add(0,nearbyArea);

            getMjAdTagInfos().clear();
            getMjAdTagInfos().addAll(tagInfo.getData().get(0).getMjlst());
            getPmAdTagInfos().clear();
            getPmAdTagInfos().addAll(tagInfo.getData().get(0).getPmlst());

            // The first page is requested only after the filters are filled, with every filter
            // still at its default.
            new BillboardListRequestTask().execute();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<BillboardTagInfo>> doInBackground(String... strings) {
            cartData = HttpDataUtils.UserCartBillbordBySupplier(""+LocalData.getInstance().getUserInfo().getId(),
                    LocalData.getInstance().getUserInfo().getPName(),
                    LocalData.getInstance().getUserInfo().getCName());
            // The tag lists use the province and city saved in initData, while the cart request
            // reads the user info again.
            return HttpDataUtils.BillboardTagAllList(currentPName,currentCName);
        }
    }

    /**
     * Handles both pull-down and pull-up results. Failures and empty data stop whichever indicator
     * is running, and page 1 replaces the rows while later pages append.
     */
    class BillboardListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SiteInfo>>> {
        @Override
        protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
            if(result==null) {
                CustomToast.show(SupplierActivity.this, getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                // Both indicators are finished because the failed request may have come from
                // either gesture.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
            else{
                if(!result.isRt()){
                    CustomToast.show(SupplierActivity.this, result.getMsg());
                    if (pageindex > 1) pageindex--;
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMore();
                }
                else{
                    // A success with no data leaves the current rows and turns off further
                    // load-more.
                    if(result.getData()==null){
                        CustomToast.show(SupplierActivity.this, getString(R.string.hint_NoData));
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    else{
                        if(pageindex==1){
                            siteAdapter.refresh(result.getData());
                            refreshLayout.finishRefresh();
                        }
                        else{
                            siteAdapter.loadMore(result.getData());
                            refreshLayout.finishLoadMore();
                        }
                    }

                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<SiteInfo>> doInBackground(String... strings) {
            // Filters and pageindex are read on this background thread when the task runs, so a
            // change made before execute is included.
            String userId = ""+LocalData.getInstance().getUserInfo().getId();
            String pname = LocalData.getInstance().getUserInfo().getPName();
            String cname = LocalData.getInstance().getUserInfo().getCName();

            tagids = getTagIds();

            // Any area choice that leaves tagid_tfqy at -1 drops an earlier distance. dis is
            // "" for distance 0 and the number as text otherwise, e.g. 3 gives "3".
            if(tagid_tfqy==-1) distance = 0;
            // The search text is always empty on this screen.
            String searchName = "";
            String dis = (distance==0 ? "" : ""+distance);
            // Coordinates are sent as the text of the doubles, for example "0.0" when no location
            // was available.
            return HttpDataUtils.BillboardList(userId, searchName, supplierId, tagids, pxfl, pxlx, pname, cname, aname, ""+pageindex, dis, ""+GPSX, ""+GPSY);
        }
    }


    //供应商详情信息
    class SupplierDetailRequestTask extends AsyncTask<String, Void, BasicData<SupplierInfo>> {
        @Override
        protected void onPostExecute(BasicData<SupplierInfo> data) {
            getlDialog().dismiss();
            if(data!=null && data.getData()!=null){
                description = data.getData().getDescription();
                bannerImg = data.getData().getBannerImg();
                setCover();
                new InfoRequestTask().execute();
            }else{
                CustomToast.show(SupplierActivity.this, getString(R.string.hint_NoData));
            }
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }
        @Override
        protected BasicData<SupplierInfo> doInBackground(String... strings) {
            return HttpDataUtils.SupplierDetail(supplierId);
        }
    }

    //广播刷新
    private void initBroadcastReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("BOARDCAST_REFRESH");
        //注册广播
        registerReceiver(mRefreshReceiver, mIntentFilter);
    }
    /**
     * Updates only the cart badge; the site list and the filters stay as they are.
     */
    public void goToBoardCastRefresh() {
        new UserCartBillbordBySupplierRequestTask().execute();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        if (mRefreshReceiver!=null){
            try {
                unregisterReceiver(mRefreshReceiver);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    //刷新购物车信息
    class UserCartBillbordBySupplierRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {
        @Override
        protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> supplierInfoBasicData) {
            if (supplierInfoBasicData != null && supplierInfoBasicData.isRt()) {
                if (supplierInfoBasicData.getData() == null || supplierInfoBasicData.getData().size() == 0) {
                    badge.setText("0");
                } else {

                    num_shop = 0;
                    for (SupplierInfo si : supplierInfoBasicData.getData()) {
                        num_shop = num_shop + si.getBillboardlst().size();
                    }
                    badge.setText("" + num_shop);
                }
            }
        }
        @Override
        protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... strings) {
            return HttpDataUtils.UserCartBillbordBySupplier(""+LocalData.getInstance().getUserInfo().getId(), LocalData.getInstance().getUserInfo().getPName(), LocalData.getInstance().getUserInfo().getCName());
        }
    }
    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            // Both the action and a "type" extra of "BOARDCAST_REFRESH_SHOPPINGCHAT" are needed.
            // Other refresh broadcasts are logged and ignored.
            if ("BOARDCAST_REFRESH".equals(intent.getAction()) && "BOARDCAST_REFRESH_SHOPPINGCHAT".equals(intent.getStringExtra("type"))){
                //刷新
                goToBoardCastRefresh();
            }
        }
    }

}
