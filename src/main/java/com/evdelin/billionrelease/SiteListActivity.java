/*
 * Shows a paged, filterable list of sites from the server, with four drop-down filter popups and a
 * cart badge. onCreate reads the search text, user city and location, builds the views and, if the
 * user is logged in, runs InfoRequestTask. That task fills the filter option lists and then starts
 * the cart count and the first page request. Each popup writes the shared filter fields (tagid_*,
 * aname, distance, pxfl) and calls goToRefresh. That resets pageindex and runs
 * BillboardListRequestTask, which reads those fields, joins tag ids through getTagIds, and
 * replaces or appends the list. A broadcast receiver recounts the cart badge.
 */
package com.evdelin.billionrelease;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
 * titlebar_back, checkLoginStatus and getlDialog are used here without being declared, so they
 * come from BaseActivity.
 */
public class SiteListActivity extends BaseActivity {
    com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout;
    ImageView iv_location;
    ImageView iv_shop;

    EditText et_search;

    TextView tv_search, tv_tfcj, tv_tfqy, tv_znpx, tv_sx;

    AdTagAdapter tfcjAdTagAdapter, mjAdTagAdapter, pmAdTagAdapter;
    AreaAdapter areaAdapter;

    AdTagStreetAdapter streetAdapter;
    ZnpxAdapter znpxAdapter;
    SiteAdapter siteAdapter;

    ArrayList<AdTagInfo> tfcjAdTagInfos;
    ArrayList<AreaInfo> areaInfos;
    ArrayList<AdTagInfo> mjAdTagInfos, pmAdTagInfos;
    ArrayList<SiteInfo> siteInfos;

    RecyclerView mRecyclerView;


    /**
     * Never assigned in this class, so every list request sends it as it was initialised.
     */
    String sid = "";
    /**
     * Sort labels indexed by the position ZnpxAdapter stores. Positions "1" and "2" are also sent
     * as pxfl, while position "0" is sent as an empty pxfl.
     */
    String[] znpx = new String[]{"智能排序", "好评优先", "投放最多"};

    /**
     * One-based page number for the list request. Page 1 means the result replaces the list, and
     * any higher page is appended.
     */
    int pageindex = 1;
    /**
     * Filled from the stored user info in initData and sent by InfoRequestTask to fetch the filter
     * options.
     */
    String currentCName = "", currentPName = "", currentAName = "";

    /**
     * Rebuilt by getTagIds before each list request, so a value set elsewhere does not survive
     * into the next request.
     */
    String tagids = "";//范围
    /**
     * For each of these, -1 means no selection. tagid_tfqy can also hold -1000, -10, -30, -50 or
     * -100 for the nearby choices; getTagIds leaves these out and the street click turns them into
     * distance.
     */
    int tagid_tfcj = -1;
    int tagid_tfqy = -1;
    int tagid_mj = -1;
    int tagid_pm = -1;
    /**
     * Either "" or the selected sort position as a string ("1" or "2"). Set only by the sort
     * popup's reset and confirm buttons.
     */
    String pxfl = ""; //排序方法
    /**
     * Never changed in this class, so every request sends "desc".
     */
    String pxlx = "desc";//排序类型

    /**
     * Index into getAreaInfos() of the last clicked area. After InfoRequestTask, index 0 is 附近, 1
     * is 全城, and server areas start at 2.
     */
    int pos_aname = 0;//选择的行政区
    /**
     * Area name sent with the list request. An empty string means no area filter; the nearby
     * choices clear it so only the radius applies.
     */
    String aname = "";
    /**
     * Radius in kilometres taken from the nearby choices (0, 1, 3, 5 or 10). A value of 0 is sent
     * as an empty string.
     */
    int distance = 0;
    /**
     * Stays 0.0 unless initData finds a location. Sent as decimal strings with every list request.
     */
    double GPSX = 0.0, GPSY = 0.0;
    /**
     * Each popup is built on first use and then reused, so the selection kept in its adapter
     * carries over between openings.
     */
    PopupWindow pop_tfcj = null;
    PopupWindow pop_tfqy = null;
    PopupWindow pop_znpx = null;
    PopupWindow pop_sx = null;

    /**
     * One dispatcher for every clickable view, keyed by view id. setListener registers it on each
     * view.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back: {
                    finish();
                }
                break;
                case R.id.iv_location: {
                    goToLocation();
                }
                break;
                case R.id.tv_search: {
                    goToSearch();
                }
                break;
                case R.id.tv_tfcj: {
                    showTfcjPopWindow(tv_tfcj);
                }
                break;
                case R.id.tv_tfqy: {
                    showTfqyPopWindow(tv_tfqy);
                }
                break;
                case R.id.tv_znpx: {
                    showZnpxPopWindow(tv_znpx);
                }
                break;
                case R.id.tv_sx: {
                    showSxPopWindow(tv_sx);
                }
                break;
                case R.id.iv_shop: {
                    goToShopList();
                }
                break;
            }
        }
    };
    /**
     * Kept equal to the trimmed edit text by editclick, so a pull-to-refresh searches the current
     * text even if the search key was never pressed.
     */
    String searchname = "";

    private TextWatcher editclick = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Reads the field rather than the Editable passed in; both hold the same text, and
            // trimming means "  abc " is sent as "abc".
            searchname = et_search.getText().toString().trim();
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitelist);
        initData();
        setView();
        setListener();

        // Registered before any request so a cart change broadcast during loading still updates
        // the badge; onDestroy unregisters it.
        initBroadcastReceiver();
        if (checkLoginStatus()) {
            new InfoRequestTask().execute();
        }
    }

    private void initData() {
        // An absent "name" extra becomes "", so an opening without a search term sends an empty
        // name filter.
        searchname = getIntent().getStringExtra("name");
        if (searchname == null) {
            searchname = "";
        }
        currentCName = LocalData.getInstance().getUserInfo().getCName();
        currentPName = LocalData.getInstance().getUserInfo().getPName();
        // App.selectCity is reset to the profile city here, so the check below compares the
        // profile city with the city taken from the GPS address.
        App.selectCity = currentCName;
        if (App.mLocation != null) {
            GPSX = App.mLocation.getLatitude();//纬度
            GPSY = App.mLocation.getLongitude();//经度
            String address = App.mLocation.getAddress();
            // Takes the city name between "省" and "市". For example, "广东省深圳市南山区" gives "深圳". If "省"
            // is absent, indexOf returns -1 and the slice starts at 0. Without "市" after any "省" the
            // whole address is taken.
            String now_name = LocalUtils.getCityOfAddress(address);
            // Swaps the GPS position for the saved coordinates of the selected city only when the
            // two cities differ and both saved coordinates are non-empty. Those saved values must
            // be numeric, since parseDouble throws on anything else. Example: if the profile city
            // differs from the city in the GPS address and saved coordinates exist, the list is
            // centred on those saved coordinates instead.
            if (!App.selectCity.equals(now_name) && !App.selectCityLat.equals("") && !App.selectCityLon.equals("")) {
                GPSX = Double.parseDouble(App.selectCityLat);
                GPSY = Double.parseDouble(App.selectCityLon);
            }
        }
    }

    /**
     * Finds the views and builds the list and refresh layout. initBadgeView needs iv_shop, so
     * iv_shop must be found first. siteAdapter is handed the same list instance that
     * getSiteInfos() returns.
     */
    private void setView() {
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        // Hidden, so its click handler cannot be reached from the screen.
        iv_location.setVisibility(View.GONE);

        tv_tfcj = (TextView) findViewById(R.id.tv_tfcj);
        tv_tfqy = (TextView) findViewById(R.id.tv_tfqy);
        tv_znpx = (TextView) findViewById(R.id.tv_znpx);
        tv_sx = (TextView) findViewById(R.id.tv_sx);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        initBadgeView();
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        // A pull-down starts page 1, and a pull-up asks for the next page through goToLoadingData.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//监听刷新
                goToRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//监听加载
                goToLoadingData();
            }
        });
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {//监听刷新
                goToRefresh();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);

        siteAdapter = new SiteAdapter(this, getSiteInfos(), mRecyclerView);
        mRecyclerView.setAdapter(siteAdapter);

        // This runs before setListener adds editclick, so the text watcher is not fired by this
        // call.
        et_search.setText(searchname);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
        iv_location.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
        tv_tfcj.setOnClickListener(onClickListener);
        tv_tfqy.setOnClickListener(onClickListener);
        tv_znpx.setOnClickListener(onClickListener);
        tv_sx.setOnClickListener(onClickListener);
        iv_shop.setOnClickListener(onClickListener);
        et_search.addTextChangedListener(editclick);

        // A tap on a list row opens the detail screen for that position through
        // setItemClickOfList.
        siteAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                setItemClickOfList(position);
            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action starts a page-1 search. Returning true consumes the
                // action so the keyboard does not handle it again.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    goToSearch();
                    return true;
                }

                // A hardware Enter arrives as IME_NULL with a key event. Only ACTION_DOWN is acted
                // on, so the matching key-up does not search a second time.
                if ((actionId == EditorInfo.IME_NULL) && (event != null)) {
                    // 按下回车键时执行搜索
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        goToSearch();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * These getters create their list on first use and always return that same instance. Adapters
     * and tasks share it, so refills use clear and addAll to keep the reference the adapters hold.
     */
    public ArrayList<AdTagInfo> getTfcjAdTagInfos() {
        if (tfcjAdTagInfos == null) {
            tfcjAdTagInfos = new ArrayList<>();
        }
        return tfcjAdTagInfos;
    }

    public ArrayList<AreaInfo> getAreaInfos() {
        if (areaInfos == null) {
            areaInfos = new ArrayList<>();
        }
        return areaInfos;
    }

    public ArrayList<AdTagInfo> getMjAdTagInfos() {
        if (mjAdTagInfos == null) {
            mjAdTagInfos = new ArrayList<>();
        }
        return mjAdTagInfos;
    }

    public ArrayList<AdTagInfo> getPmAdTagInfos() {
        if (pmAdTagInfos == null) {
            pmAdTagInfos = new ArrayList<>();
        }
        return pmAdTagInfos;
    }

    public ArrayList<SiteInfo> getSiteInfos() {
        if (siteInfos == null) {
            siteInfos = new ArrayList<>();
        }
        return siteInfos;
    }

    /**
     * Places a count on the cart icon, showing "0" until UserCartBillbordBySupplierRequestTask
     * reports the real total.
     */
    public void initBadgeView() {
        badge = new BadgeView(SiteListActivity.this, iv_shop);
        badge.setBadgePosition(2);
        badge.setBadgeMargin(80, 10);
        badge.setText("0");
        badge.setTextSize(10f);
        badge.setTextColor(Color.WHITE);
        badge.setVisibility(View.VISIBLE);
        badge.show();
    }

    protected void goToLocation() {
    }

    /**
     * Rereads the text field directly, so the search uses what is shown even if no text change has
     * been seen yet.
     */
    protected void goToSearch() {
        searchname = et_search.getText().toString().trim();
        goToRefresh();
    }

    /**
     * Finishes this screen after starting the cart, so going back from the cart does not return
     * here.
     */
    protected void goToShopList() {
        startActivity(new Intent(SiteListActivity.this, ShoppingCartActivity.class));
        finish();
    }

    protected void setItemClickOfList(int position) {
        Intent intent = new Intent();
        intent.setClass(this, SiteInfoActivity.class);
        // The tapped row's SiteInfo is sent to SiteInfoActivity as a Gson JSON string in the
        // "info" extra.
        intent.putExtra("info", new Gson().toJson(siteAdapter.get(position)));
        startActivity(intent);
    }

    /**
     * Raises the page before the request so the task asks for the next page. If that page fails,
     * onPostExecute lowers it again. Example: pages 1 and 2 are shown, a load-more asks for 3, and
     * on failure pageindex goes back to 2.
     */
    protected void goToLoadingData() {
        pageindex++;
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

    public void goToRefresh() {
        // Going back to page 1 makes onPostExecute replace the list. An earlier "no more data"
        // state is cleared here, since page 1 may answer before the refresh has started.
        pageindex = 1;
        refreshLayout.setNoMoreData(false);
        refreshLayout.autoRefresh();
        new BillboardListRequestTask().execute();
    }

    /**
     * Fetches one page of sites using the activity's filter fields as they stand when
     * doInBackground runs. A filter changed after the task has started only affects later
     * requests.
     */
    class BillboardListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SiteInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<SiteInfo>> doInBackground(String... params) {
            // User id, province and city come from the stored user info on each request, not from
            // the fields set in initData.
            String userId = LocalData.getInstance().getUserInfo().getId() + "";
            String cName = LocalData.getInstance().getUserInfo().getCName();
            String pName = LocalData.getInstance().getUserInfo().getPName();
            tagids = getTagIds();

            // Clears a stale radius once no area tag is chosen. Example: pick 3KM, then reset,
            // which gives tagid_tfqy -1 and distance 0, and no radius is sent.
            if (tagid_tfqy == -1) {
                distance = 0;
            }

            // A distance of 0 becomes an empty string, meaning no radius. Distance 5 is sent as
            // "5".
            String dis = distance == 0 ? "" : distance + "";

            return HttpDataUtils.BillboardList(userId, searchname, sid, tagids, pxfl, pxlx, pName, cName, aname, pageindex + "", dis, GPSX + "", GPSY + "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
            if (result == null) {
                CustomToast.show(SiteListActivity.this, getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else if (!result.isRt()) {
                // A server failure shows the server's own message rather than the generic no-data
                // hint.
                CustomToast.show(SiteListActivity.this, result.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else if (result.getData() != null && result.getData().size() != 0) {
                if (pageindex == 1) {
                    siteAdapter.refresh(result.getData());
                    refreshLayout.finishRefresh();
                } else {
                    siteAdapter.loadMore(result.getData());
                    refreshLayout.finishLoadMore();
                }
            } else {
                // An empty page ends loading. finishLoadMoreWithNoMoreData stops further load-more
                // until the next refresh. An empty page 1 empties the list.
                CustomToast.show(SiteListActivity.this, getString(R.string.hint_NoData));
                if (pageindex == 1) siteAdapter.refresh(result.getData());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }

    /**
     * Joins the chosen tag ids in the order tfcj, tfqy, mj, pm, with "|" placed only between ids.
     * Ids of -1 are skipped, and so are the nearby sentinels in tfqy. Example: tfcj 12, tfqy -30,
     * mj 7 and pm -1 give "12|7", with the 3 km radius sent separately as distance. When all four
     * are -1 the result is "".
     */
    public String getTagIds() {
        tagids = "";
        if (tagid_tfcj != -1) {
            tagids = tagids + tagid_tfcj;
        }
        if (tagid_tfqy != -1) {
            if (tagid_tfqy != -1000 &&
                    tagid_tfqy != -10 &&
                    tagid_tfqy != -30 &&
                    tagid_tfqy != -50 &&
                    tagid_tfqy != -100) {
                if (tagids.equals("")) {
                    tagids = tagids + tagid_tfqy;
                } else {
                    tagids = tagids + "|" + tagid_tfqy;
                }
            }
        }
        if (tagid_mj != -1) {
            if (tagids.equals("")) {
                tagids = tagids + tagid_mj;
            } else {
                tagids = tagids + "|" + tagid_mj;
            }
        }
        if (tagid_pm != -1) {
            if (tagids.equals("")) {
                tagids = tagids + tagid_pm;
            } else {
                tagids = tagids + "|" + tagid_pm;
            }
        }
        return tagids;
    }

    /**
     * Loads every filter option list behind a loading dialog and uses only the first element of
     * the returned data. The cart count and the first page are started only after the lists are
     * filled, so a failed response leaves the screen without a list request.
     */
    class InfoRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<BillboardTagInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<BillboardTagInfo>> doInBackground(String... params) {
            return HttpDataUtils.BillboardTagAllList(currentPName, currentCName);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<BillboardTagInfo>> result) {
            getlDialog().dismiss();
            if (result == null || result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(SiteListActivity.this, getString(R.string.hint_NoData));
            } else {
                // Lists are cleared and refilled in place so adapters created earlier still point
                // at the same instances.
                getTfcjAdTagInfos().clear();
                getTfcjAdTagInfos().addAll(result.getData().get(0).getTfcjlst());
                //投放区域
                getAreaInfos().clear();
                getAreaInfos().addAll(result.getData().get(0).getTfqylst());
                // Adds a "全部" entry with id -1 at the top of each server area's tag list, so
                // choosing it clears tagid_tfqy while keeping the area name. This runs before 全城
                // and 附近 are added, so neither of those gets the entry.
                for (AreaInfo areaInfo : getAreaInfos()) {
                    AdTagInfo adTagInfo = new AdTagInfo();
                    adTagInfo.setId(-1);
                    adTagInfo.setTageName("全部");
                    areaInfo.getTaglst().add(0, adTagInfo);
                }
                // 全城 is given no tags, so the area click handles it by position and never opens a
                // right-hand list.
                AreaInfo wholeCityArea = new AreaInfo();
                wholeCityArea.setCode("");
                wholeCityArea.setName("全城");
                getAreaInfos().add(0, wholeCityArea);

                // The nearby tags use negative ids, which getTagIds excludes and the street click
                // turns into a radius: -10 becomes 1, -30 becomes 3, -50 becomes 5 and -100
                // becomes 10, while -1000 means no radius.
                AreaInfo nearbyArea = new AreaInfo();
                nearbyArea.setCode("");
                nearbyArea.setName("附近");
                AdTagInfo nearbyTag = new AdTagInfo();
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

                // Inserted at index 0 after 全城, which pushes 全城 to index 1. The final order is 附近
                // at 0, 全城 at 1, and the server areas from 2 on, which the tfqy popup depends on.
                getAreaInfos().add(0, nearbyArea);
                //媒介类型
                getMjAdTagInfos().clear();
                getMjAdTagInfos().addAll(result.getData().get(0).getMjlst());
                //媒体性质
                getPmAdTagInfos().clear();
                getPmAdTagInfos().addAll(result.getData().get(0).getPmlst());
                new UserCartBillbordBySupplierRequestTask().execute();
                new BillboardListRequestTask().execute();
            }
        }
    }


    /**
     * Builds the popup on first use. A grid tap only marks a choice in the adapter; confirm copies
     * it to tagid_tfcj and reset clears it, and each of them starts a page-1 refresh.
     */
    public void showTfcjPopWindow(View view) {
        if (pop_tfcj == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tfcj, null);
            GridView gv = (GridView) contentView.findViewById(R.id.gv);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
            tfcjAdTagAdapter = new AdTagAdapter(getTfcjAdTagInfos());
            gv.setAdapter(tfcjAdTagAdapter);
            gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // No request is sent here; the choice lives only in the adapter until confirm.
                    tfcjAdTagAdapter.setSelectTagId(getTfcjAdTagInfos().get(position).getId());
                    tfcjAdTagAdapter.setSelectTagName(getTfcjAdTagInfos().get(position).getTageName());
                    tfcjAdTagAdapter.notifyDataSetChanged();
                }
            });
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
            pop_tfcj = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_tfcj.setTouchable(true);
            // Returning false lets every touch go on to the popup's normal handling.
            pop_tfcj.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            pop_tfcj.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // Refreshes the grid in case InfoRequestTask filled the list after the popup was built,
        // then sets the header from the applied tagid_tfcj rather than from an unconfirmed tap.
        tfcjAdTagAdapter.notifyDataSetChanged();
        tv_tfcj.setText("投放场景");
        tv_tfcj.setTextColor(getResources().getColor(R.color.txt_666));
        if (tagid_tfcj != -1) {
            tv_tfcj.setText(tfcjAdTagAdapter.getSelectTagName());
            tv_tfcj.setTextColor(getResources().getColor(R.color.blue));
        }
        pop_tfcj.showAsDropDown(view);
    }

    /**
     * The left list shows areas and the right list shows the tags of the chosen area. Tapping 全城
     * applies at once and closes the popup. Any other area fills the right list, and a tap there
     * applies the filter and refreshes without needing the confirm button.
     */
    public void showTfqyPopWindow(View view) {
        if (pop_tfqy == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_tfqy, null);
            ListView lv_l = (ListView) contentView.findViewById(R.id.list_l);
            ListView lv_r = (ListView) contentView.findViewById(R.id.list_r);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
            areaAdapter = new AreaAdapter(getAreaInfos());
            lv_l.setAdapter(areaAdapter);
            lv_l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // pos_aname and aname are set before the 全城 check, so the right-list listener
                    // below reads the area index current at click time.
                    pos_aname = position;
                    aname = getAreaInfos().get(position).getName();
                    areaAdapter.setSelectName(getAreaInfos().get(position).getName());
                    areaAdapter.notifyDataSetChanged();
                    // Position 1 is 全城 because of the order InfoRequestTask builds. It clears the
                    // area name and tag, and detaches the right list.
                    if (position == 1) {
                        pop_tfqy.dismiss();
                        //清空选中
                        aname = "";
                        tagid_tfqy = -1;
                        streetAdapter = null;
                        lv_r.setAdapter(streetAdapter);

                        tv_tfqy.setText(areaAdapter.getSelectName());
                        tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                        goToRefresh();
                        return;
                    }
                    if (getAreaInfos().size() == 0) {
                        return;
                    }
                    // An area with no tags leaves the right list showing whatever it showed
                    // before.
                    if (getAreaInfos().get(pos_aname).getTaglst().size() == 0) {
                        return;
                    }
                    // A new adapter for each area, so a right-side choice made under another area
                    // is not carried over.
                    streetAdapter = new AdTagStreetAdapter(getAreaInfos().get(pos_aname).getTaglst());
                    lv_r.setAdapter(streetAdapter);
                    lv_r.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                            pop_tfqy.dismiss();
                            streetAdapter.setSelectTagId(getAreaInfos().get(pos_aname).getTaglst().get(position).getId());
                            streetAdapter.setSelectTagName(getAreaInfos().get(pos_aname).getTaglst().get(position).getTageName());
                            streetAdapter.notifyDataSetChanged();
                            // The header and filters depend on the tag id. For -1 the header shows
                            // "全部" only at row 0, and aname keeps the area name, so the area alone
                            // filters. The km sentinels set a radius and clear aname. Any other id
                            // is a real tag, sent with aname and no radius. Example: 5KM gives
                            // tagid -50, distance 5 and aname "".
                            tagid_tfqy = streetAdapter.getSelectTagId();
                            if (tagid_tfqy == -1) {//文字置灰
                                tv_tfqy.setText("投放区域");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.txt_666));
                                if (position == 0) {
                                    tv_tfqy.setText("全部");
                                    tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                }

                            } else if (tagid_tfqy == -1000) {
                                tv_tfqy.setText("附近");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 0;
                                aname = "";
                            } else if (tagid_tfqy == -10) {
                                tv_tfqy.setText("1KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 1;
                                aname = "";
                            } else if (tagid_tfqy == -30) {
                                tv_tfqy.setText("3KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 3;
                                aname = "";
                            } else if (tagid_tfqy == -50) {
                                tv_tfqy.setText("5KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 5;
                                aname = "";
                            } else if (tagid_tfqy == -100) {
                                tv_tfqy.setText("10KM");
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 10;
                                aname = "";
                            } else {
                                tv_tfqy.setText(streetAdapter.getSelectTagName());
                                tv_tfqy.setTextColor(getResources().getColor(R.color.blue));
                                distance = 0;
                            }
                            goToRefresh();
                        }
                    });
                }
            });
            // Marks the first row as checked when the popup is built.
            lv_l.setItemChecked(0, true);

            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clears area, tag and radius together so none of them is sent on the next
                    // request.
                    pop_tfqy.dismiss();
                    aname = "";
                    tagid_tfqy = -1;
                    distance = 0;
                    areaAdapter.setSelectName("");
                    if (streetAdapter != null) {
                        streetAdapter.setSelectTagId(-1);
                    }
                    goToRefresh();
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_tfqy.dismiss();
                    // 附近 (0) and 全城 (1) are no area names.
                    aname = pos_aname > 1 ? areaAdapter.getSelectName() : "";
                    // distance is not touched here, so confirm keeps whatever radius the last
                    // right-list tap set.
                    tagid_tfqy = streetAdapter != null ? streetAdapter.getSelectTagId() : -1;
                    goToRefresh();
                }
            });
            pop_tfqy = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            pop_tfqy.setTouchable(true);
            pop_tfqy.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return false;
                }
            });
            pop_tfqy.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // streetAdapter stays null until an area with tags is tapped, and is set back to null by
        // 全城.
        if (areaAdapter != null) {
            areaAdapter.notifyDataSetChanged();
        }
        if (streetAdapter != null) {
            streetAdapter.notifyDataSetChanged();
        }
        pop_tfqy.showAsDropDown(view);
    }

    /**
     * The chosen row position is kept as a string in ZnpxAdapter. Confirm turns "0" into an empty
     * pxfl and sends "1" or "2" as they are. Example: choosing row 2 sends pxfl "2", and the
     * header shows znpx[2].
     */
    public void showZnpxPopWindow(View view) {
        if (pop_znpx == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_znpx, null);
            ListView lv = (ListView) contentView.findViewById(R.id.lv);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
            znpxAdapter = new ZnpxAdapter(znpx);
            lv.setAdapter(znpxAdapter);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position is stored as a string, so "" can mean nothing chosen.
                    znpxAdapter.setSelectPos(position + "");
                    znpxAdapter.notifyDataSetChanged();
                }
            });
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
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_znpx.dismiss();
                    pxfl = znpxAdapter.getSelectPos();
                    if (pxfl.equals("0")) {
                        pxfl = "";
                    }
                    tv_znpx.setText("智能排序");
                    tv_znpx.setTextColor(getResources().getColor(R.color.txt_666));
                    // An empty position means nothing was chosen, so the default grey header
                    // stays. Otherwise the string is parsed back into an index into znpx.
                    if (!znpxAdapter.getSelectPos().equals("")) {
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
                    return false;
                }
            });
            pop_znpx.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // The header is rebuilt from the adapter's position each time the popup opens. znpxAdapter
        // is never null here, because the block above creates it on first use.
        tv_znpx.setText("智能排序");
        tv_znpx.setTextColor(getResources().getColor(R.color.txt_666));
        if (!znpxAdapter.getSelectPos().equals("")) {
            tv_znpx.setText(znpx[Integer.valueOf(znpxAdapter.getSelectPos())]);
            tv_znpx.setTextColor(getResources().getColor(R.color.blue));
        }
        pop_znpx.showAsDropDown(view);
    }

    /**
     * Two single-choice grids share one confirm and one reset, and both update tagid_mj and
     * tagid_pm together. This popup does not change its header text.
     */
    public void showSxPopWindow(View view) {
        if (pop_sx == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_sx, null);
            GridView gv_mj = (GridView) contentView.findViewById(R.id.gv_mj);
            GridView gv_pm = (GridView) contentView.findViewById(R.id.gv_pm);
            Button btn_reset = (Button) contentView.findViewById(R.id.btn_reset);
            Button btn_confirm = (Button) contentView.findViewById(R.id.btn_confirm);
            mjAdTagAdapter = new AdTagAdapter(getMjAdTagInfos());
            gv_mj.setAdapter(mjAdTagAdapter);
            gv_mj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    mjAdTagAdapter.setSelectTagId(getMjAdTagInfos().get(position).getId());
                    mjAdTagAdapter.notifyDataSetChanged();
                }
            });
            pmAdTagAdapter = new AdTagAdapter(getPmAdTagInfos());
            gv_pm.setAdapter(pmAdTagAdapter);
            gv_pm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    pmAdTagAdapter.setSelectTagId(getPmAdTagInfos().get(position).getId());
                    pmAdTagAdapter.notifyDataSetChanged();
                }
            });
            btn_reset.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_sx.dismiss();
                    tagid_mj = -1;
                    tagid_pm = -1;
                    mjAdTagAdapter.setSelectTagId(-1);
                    pmAdTagAdapter.setSelectTagId(-1);
                    goToRefresh();
                }
            });
            btn_confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pop_sx.dismiss();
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
                    return false;
                }
            });
            pop_sx.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // Refreshes both grids in case their lists were filled after the popup was built.
        mjAdTagAdapter.notifyDataSetChanged();
        pmAdTagAdapter.notifyDataSetChanged();
        pop_sx.showAsDropDown(view);
    }

    BadgeView badge;

    private void initBroadcastReceiver() {
        // Listens for the "BOARDCAST_REFRESH" action; the "type" extra decides what gets
        // refreshed.
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("BOARDCAST_REFRESH");
        registerReceiver(mRefreshReceiver, mIntentFilter);
    }

    IntentFilter mIntentFilter;//刷新广播过滤器
    RefreshReceiver mRefreshReceiver;//刷新 广播接收者
    /**
     * Total billboard count across all suppliers in the cart, reset to 0 before each sum.
     */
    int num_shop = 0;

    private class RefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            // 执行刷新广播逻辑
            if (intent.getAction().equals("BOARDCAST_REFRESH")) {
                String type = intent.getStringExtra("type");
                if (type.equals("BOARDCAST_REFRESH_SHOPPINGCHAT")) {
                    goToBoardCastRefresh();
                }
            }
        }
    }

    public void goToBoardCastRefresh() {
        new UserCartBillbordBySupplierRequestTask().execute();
    }

    /**
     * Fetches the user's cart grouped by supplier and shows the total billboard count on the
     * badge. Example: two suppliers with 3 and 4 billboards give "7".
     */
    class UserCartBillbordBySupplierRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {

        @Override
        protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... strings) {
            return HttpDataUtils.UserCartBillbordBySupplier(LocalData.getInstance().getUserInfo().getId() + "", LocalData.getInstance().getUserInfo().getPName(), LocalData.getInstance().getUserInfo().getCName());
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> result) {
            // No response, or a response marked as failed, leaves the badge unchanged; an empty
            // cart sets it to "0".
            if (result != null && result.isRt()) {
                if (result.getData() == null || result.getData().size() == 0) {
                    badge.setText("0");
                } else {
                    num_shop = 0;
                    for (SupplierInfo supplierInfo : result.getData()) {
                        num_shop = num_shop + supplierInfo.getBillboardlst().size();
                    }
                    badge.setText(num_shop + "");
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver is not registered, and the catch keeps
        // onDestroy from failing in that case.
        if (mRefreshReceiver != null) {
            try {
                unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
