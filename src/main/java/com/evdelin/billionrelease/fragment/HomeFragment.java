/*
 * Builds the home screen: a banner of advertisements, a grid of ad-slot tags and a paged, sortable
 * supplier list. The data comes from HttpDataUtils through AsyncTasks, whose results go back into
 * the shared list fields and the current province and city. initView must run first: it resolves
 * the start-up city, binds views, wires listeners and registers the refresh receiver that
 * onDestroyView unregisters. The first time the fragment is visible, getData loads tags and banner
 * ads. goToRefresh and goToLoadingData set pageindex before each supplier request, and
 * SupplierListRequestTask reads it to decide whether to replace or append rows.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;
import cn.bingoogolapple.bgabanner.BGALocalImageSize;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.LogActivity;
import com.evdelin.billionrelease.MainActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.SearchActivity;
import com.evdelin.billionrelease.SelectCityActivity;
import com.evdelin.billionrelease.SiteListByTabTypeActivity;
import com.evdelin.billionrelease.SupplierActivity;
import com.evdelin.billionrelease.WebViewActivity;
import com.evdelin.billionrelease.adapter.BillboardTagAdapter;
import com.evdelin.billionrelease.adapter.HomeAdapter;
import com.evdelin.billionrelease.model.AdInfo;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.AutoGridView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.DateUtils;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LogUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.Date;

/**
 * 首页 包括轮播广告 广告位分类 供应商列表
 */
@SuppressLint("ValidFragment")
public class HomeFragment extends BaseLazyLoadFragment {
    TextView tv_search, tv_hot, tv_score, tv_scale, tv_city;
    BGABanner banner;
    AutoGridView gv;
    public RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;

    ArrayList<AdInfo> adInfos;
    ArrayList<AdTagInfo> adTagInfos;
    ArrayList<SupplierInfo> supplierInfos;
    BillboardTagAdapter billboardTagAdapter;
    HomeAdapter homeAdapter;

    ImageView iv_location;
    /**
     * Request code passed to startActivityForResult in goToSelectCity and matched in
     * onActivityResult.
     */
    public static int RESULT_CITY = 300;

    RefreshReceiver mRefreshReceiver;
    IntentFilter mIntentFilter;

    /**
     * Title given to the second constructor; the no-argument constructor keeps the home label.
     */
    String text = "首页";
    BGALocalImageSize localImageSize;

    /**
     * Host activity, cast in initView; navigation, receiver registration and toasts all go through
     * it, so it is null until initView has run.
     */
    MainActivity mMain = null;

    /**
     * One-based page number sent with each supplier request; 1 makes the result replace the list,
     * and any higher value makes it append.
     */
    int pageindex = 1;
    /**
     * Fallback province, city and district. initData, the city picker, the broadcast and the
     * location lookup overwrite them, and province and city are sent with every tag, ad and
     * supplier request.
     */
    String currentPName = "江苏";
    String currentCName = "常州";
    String currentAName = "新北区";
    /**
     * Sort direction, sent as the third supplier-request argument.
     */
    String pxlx = "desc";
    /**
     * Sort field: "1" for tv_hot, "2" for tv_score, "3" for tv_scale, as set by the click
     * listener; setTitleView colours the matching tab.
     */
    String pxfl = "1";
    String taptype = "1";

    public HomeFragment() {
    }

    public HomeFragment(String mTitle) {
        this.text = mTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * Order matters: initData sets currentCName before setView shows it, and setListener uses
     * homeAdapter, which setView creates.
     */
    @Override
    public void initView(View view) {
        mMain = (MainActivity) getActivity();
        initData();
        setView(view);
        setListener();
        initBroadcastReceiver();
    }

    /**
     * Reads province and city from the stored user info and falls back to 江苏 and 常州 when either is
     * empty. App.selectCity is seeded with the city only while it is still empty. getUserInfo must
     * not be null here because its getters are called directly.
     */
    public void initData() {

        currentPName = LocalData.getInstance().getUserInfo().getPName();
        currentCName = LocalData.getInstance().getUserInfo().getCName();
        if (currentPName.equals("")) {
            currentPName = "江苏";
        }
        if (currentCName.equals("")) {
            currentCName = "常州";
        }

        if (App.selectCity.equals("")) {
            App.selectCity = currentCName;
        }
    }

    private void setView(View v) {
        tv_city = (TextView) v.findViewById(R.id.tv_city);
        tv_search = (TextView) v.findViewById(R.id.tv_search);
        iv_location = (ImageView) v.findViewById(R.id.iv_location);
        gv = (AutoGridView) v.findViewById(R.id.gv);
        banner = (BGABanner) v.findViewById(R.id.banner);
        tv_hot = (TextView) v.findViewById(R.id.tv_hot);
        tv_score = (TextView) v.findViewById(R.id.tv_score);
        tv_scale = (TextView) v.findViewById(R.id.tv_scale);
        tv_city.setText(currentCName);
        setTitleView();
        setAdTagView();
        // Stays hidden until BillboardTagListRequestTask gets a non-empty tag list and calls
        // setAdView.
        banner.setVisibility(View.GONE);

        refreshLayout = (RefreshLayout) v.findViewById(R.id.refreshLayout);
        // Pull-to-refresh restarts paging at page 1 through goToRefresh.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                goToRefresh();
            }
        });

        // Pulling past the end advances to the next page through goToLoadingData.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                goToLoadingData();
            }
        });

        mRecyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mMain));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A transparent divider drawable spaces the supplier rows without drawing a visible line.
        DividerItemDecoration divider = new DividerItemDecoration(mMain,
                DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(mMain,
                R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(divider);
        // The adapter starts from getSupplierInfos(), which is empty at this point; rows arrive
        // later through refresh and loadMore.
        homeAdapter = new HomeAdapter(mMain, getSupplierInfos());
        mRecyclerView.setAdapter(homeAdapter);

    }

    private void setListener() {
        tv_city.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
        iv_location.setOnClickListener(onClickListener);
        tv_hot.setOnClickListener(onClickListener);
        tv_score.setOnClickListener(onClickListener);
        tv_scale.setOnClickListener(onClickListener);

        // Banner position n matches element n of getAdInfos, because setAdView builds the image
        // list from it in the same order.
        banner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView view,
                                          String model, int position) {

                String mTitle = getAdInfos().get(position).getTitle();

                // Ad type 1 opens the URL in a web view and type 2 opens the supplier page; any
                // other type does nothing on click.
                switch (getAdInfos().get(position).getAdType()) {
                    case 1:// 链接
                        String url = getAdInfos().get(position).getUrl();
                        Intent it = new Intent(mMain, WebViewActivity.class);
                        it.putExtra("title", mTitle);
                        // The current time is appended after an '&' as 14 digits in yyyyMMddHHmmss
                        // form, so each opened URL differs from the last.
                        it.putExtra("url", url + "&"
                                + DateUtils.dateToString(new Date(), "yyyyMMddHHmmss"));
                        startActivity(it);

                        break;
                    case 2:// 供应商详情
                        int supplierId = getAdInfos().get(position).getSupplierId();

                        Intent itSup = new Intent(mMain, SupplierActivity.class);
                        // The supplier id is sent as a String extra by concatenating it with an
                        // empty string.
                        itSup.putExtra("supplierId", "" + supplierId);
                        startActivity(itSup);
                        break;

                    default:
                        break;
                }

            }
        });

        // Only a logged-in user opens the supplier page, with its id, banner image, logo and
        // description as extras. Everyone else is sent to the login screen.
        homeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
                    Intent itSup = new Intent(mMain, SupplierActivity.class);
                    itSup.putExtra("supplierId", "" + homeAdapter.get(position).getId());
                    itSup.putExtra("bannerImg", homeAdapter.get(position).getBannerImg());
                    itSup.putExtra("logoImg", homeAdapter.get(position).getLogoImg());
                    itSup.putExtra("description", homeAdapter.get(position).getDescription());
                    startActivity(itSup);
                } else {
                    Intent itLog = new Intent(mMain, LogActivity.class);
                    // 登录页已在栈顶时不重复创建
                    itLog.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(itLog);
                }
            }
        });

    }

    /**
     * Creates the list lazily so callers never get null. The same instance is then kept and
     * changed in place by clear and addAll.
     */
    public ArrayList<AdTagInfo> getAdTagInfos() {

        if (adTagInfos == null)
            adTagInfos = new ArrayList<>();
        return adTagInfos;
    }

    /**
     * Lazily created like the tag list; BillboardTagListRequestTask refills it and setAdView and
     * the banner delegate read it.
     */
    public ArrayList<AdInfo> getAdInfos() {
        if (adInfos == null)
            adInfos = new ArrayList<>();
        return adInfos;
    }

    /**
     * Lazily created; it only seeds the HomeAdapter in setView.
     */
    public ArrayList<SupplierInfo> getSupplierInfos() {
        if (supplierInfos == null)
            supplierInfos = new ArrayList<>();
        return supplierInfos;
    }

    /**
     * Registers on the host activity for the "BOARDCAST_REFRESH" action. It must be matched by the
     * unregister in onDestroyView, or the receiver outlives the view.
     */
    private void initBroadcastReceiver() {
        mRefreshReceiver = new RefreshReceiver();
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("BOARDCAST_REFRESH");
        mMain.registerReceiver(mRefreshReceiver, mIntentFilter);
    }

    /**
     * Resets all three sort tabs to grey, then colours the one matching pxfl blue; any other pxfl
     * value leaves all three grey.
     */
    public void setTitleView() {
        tv_hot.setTextColor(getResources().getColor(R.color.txt_666));
        tv_score.setTextColor(getResources().getColor(R.color.txt_666));
        tv_scale.setTextColor(getResources().getColor(R.color.txt_666));
        if (pxfl.equals("1")) {
            tv_hot.setTextColor(getResources().getColor(R.color.blue));
        } else if (pxfl.equals("2")) {
            tv_score.setTextColor(getResources().getColor(R.color.blue));
        } else if (pxfl.equals("3")) {
            tv_scale.setTextColor(getResources().getColor(R.color.blue));
        }
    }

    /**
     * Runs once, on first visibility: it requests tags and banner ads, then starts the refresh
     * layout's refresh animation.
     */
    public void getData() {

        new BillboardTagListRequestTask().execute();
        refreshLayout.autoRefresh();
    }

    /**
     * Reverse-geocodes MainActivity.mLocation in the background. The caller must ensure mLocation
     * is not null, because doInBackground reads it directly.
     */
    public void goToRefreshLocation() {
        new GetLocByLatLngRequestTask().execute();
    }

    /**
     * Passes the current province and city to the picker; the result comes back with request code
     * RESULT_CITY.
     */
    protected void goToSelectCity() {
        Intent it = new Intent(mMain, SelectCityActivity.class);
        it.putExtra("currentPName", currentPName);
        it.putExtra("currentCName", currentCName);
        mMain.startActivityForResult(it, RESULT_CITY);
    }

    /**
     * 去搜索页
     */
    public void goToSearch() {
        startActivity(new Intent(mMain, SearchActivity.class));
    }

    /**
     * 跳转到广告位列表
     */
    private void goToAdTagList(int position) {
        Intent it = new Intent(mMain, SiteListByTabTypeActivity.class);
        it.putExtra("tagtype", getAdTagInfos().get(position).getTagType());
        it.putExtra("tagname", getAdTagInfos().get(position).getTageName());
        it.putExtra("tagid", getAdTagInfos().get(position).getId());
        if (getAdTagInfos().get(position).getTagType().equals("1")) {
            it.putExtra("AreaCode", getAdTagInfos().get(position).getAreaCode());
        }

        startActivity(it);
    }

    /**
     * Shared click handler. Each sort tab sets pxfl, recolours the tabs and reloads from page 1.
     * The location icon switches the host to its rb_throwin tab. The city label opens the picker.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_location:
                    mMain.rb_throwin.setChecked(true);
                    break;
                case R.id.tv_city:
                    goToSelectCity();
                    break;
                case R.id.tv_search:
                    goToSearch();
                    break;
                case R.id.tv_hot:
                    pxfl = "1";
                    setTitleView();
                    goToRefresh();
                    break;
                case R.id.tv_scale:
                    pxfl = "3";
                    setTitleView();
                    goToRefresh();
                    break;
                case R.id.tv_score:
                    pxfl = "2";
                    setTitleView();
                    goToRefresh();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Setting pageindex to 1 before the request makes onPostExecute replace the list. The empty
     * string fills the request's first argument, followed by sort field and direction.
     */
    public void goToRefresh() {
        pageindex = 1;
        refreshLayout.autoRefresh();
        new SupplierListRequestTask().execute("", pxfl, pxlx);
    }

    /**
     * 加载更多
     */
    protected void goToLoadingData() {
        pageindex++;
        refreshLayout.autoLoadMore();
        new SupplierListRequestTask().execute("", pxfl, pxlx);
    }

    @Override
    public void onFragmentPause() {
        super.onFragmentPause();

    }

    @Override
    public void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        getData();
    }

    /**
     * With no user, no stored province or city, or no login, this falls back to 江苏/常州, clears the
     * district and reloads page 1 on every resume. A logged-in user with a stored province and
     * city keeps the current list.
     */
    @Override
    public void onFragmentResume() {
        super.onFragmentResume();

        if (LocalData.getInstance().getUserInfo() == null || LocalData.getInstance().getUserInfo().getPName().equals("") || LocalData.getInstance().getUserInfo().getCName().equals("") || !LocalData.getInstance().getUserInfo().isLogin()) {
            currentPName = "江苏";
            currentCName = "常州";
            currentAName = "";
            tv_city.setText(currentCName);
            goToRefresh();
        } else if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin() && LocalData.getInstance().getUserInfo().getPName().equals("") && MainActivity.mLocation != null) {
            goToRefreshLocation();
        }

    }

    /**
     * Undoes the registration from initView. Any exception from unregistering, such as for a
     * receiver that is not registered, is printed instead of thrown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mRefreshReceiver != null) {
            try {
                mMain.unregisterReceiver(mRefreshReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the banner and gives it the image URLs of getAdInfos in order. Glide loads each one
     * into a full-width, wrap-height item using App.options_banner. No tips are passed, so the
     * second setData argument is null.
     */
    public void setAdView() {

        banner.setVisibility(View.VISIBLE);
        ArrayList<String> imgs = new ArrayList<>();
        for (AdInfo info : getAdInfos()) {
            imgs.add(info.getImg());
        }
        banner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, int position) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                Glide.with(mMain).load(model).apply(App.options_banner).into(itemView);
            }
        });
        banner.setData(imgs, null);

    }

    /**
     * Builds a new adapter over getAdTagInfos each time, so the grid shows what the list holds at
     * that moment. setView calls it with an empty list, and the tag task calls it again after
     * loading.
     */
    public void setAdTagView() {

        billboardTagAdapter = new BillboardTagAdapter(mMain, getAdTagInfos());
        gv.setAdapter(billboardTagAdapter);

    }

    /**
     * After a successful city pick, cname and pname from the result replace the current names and
     * are written into the shared user info. The user info is then saved as JSON under
     * "SP_LastLogin" in the "SP" preferences, and page 1 is reloaded.
     */
    @Override
    public void onActivityResult(int reqCode, int reCode, Intent it) {
        super.onActivityResult(reqCode, reCode, it);
        if (mMain.RESULT_OK == reCode) {
            if (reqCode == RESULT_CITY) {
                currentCName = it.getStringExtra("cname");
                currentPName = it.getStringExtra("pname");
                tv_city.setText(currentCName);

                LocalData.getInstance().getUserInfo().setPName(currentPName);
                LocalData.getInstance().getUserInfo().setCName(currentCName);
                Gson gson = new Gson();
                String lastUserInfo = gson.toJson(LocalData
                        .getInstance().getUserInfo());

                PreferencesUtils.setStringPreferences("SP",
                        "SP_LastLogin", lastUserInfo);

                goToRefresh();
            }
        }
    }

    /**
     * Acts only on the "BOARDCAST_REFRESH" action with type "BOARDCAST_REFRESHCITY". It reloads
     * province and city from the shared user info and sends them to the server when the user is
     * logged in. Page 1 is reloaded either way.
     */
    private class RefreshReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e(intent.getAction());
            if (intent.getAction().equals("BOARDCAST_REFRESH")) {

                if (intent.getStringExtra("type").equals(
                        "BOARDCAST_REFRESHCITY")) {
                    currentPName = LocalData.getInstance().getUserInfo()
                            .getPName();
                    currentCName = LocalData.getInstance().getUserInfo()
                            .getCName();
                    tv_city.setText(currentCName);
                    if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin()) {
                        new SetUserCityRequestTask().execute();
                    }
                    goToRefresh();
                }

            }
        }
    }

    /**
     * Expects a "province|city|district" string. An empty result shows a no-data toast and stops
     * there. Any split that does not give exactly three parts leaves the names unchanged; for
     * example "A|B|C" sets all three, while "A|B" changes nothing.
     */
    class GetLocByLatLngRequestTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPostExecute(String result) {
            if (result.equals("")) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                return;
            }

            // The pipe is escaped because String.split takes a regular expression, in which a bare
            // '|' means alternation.
            String[] names = result.split("\\|");
            if (names != null && names.length == 3) {
                currentPName = names[0];
                currentCName = names[1];
                currentAName = names[2];
                tv_city.setText(currentCName);
            }

            // The location is saved into user info and preferences only for a logged-in user with
            // no stored province, so a city that is already stored is not overwritten.
            if (LocalData.getInstance().getUserInfo() != null && LocalData.getInstance().getUserInfo().isLogin() && LocalData.getInstance().getUserInfo().getPName().equals("")) {
                LocalData.getInstance().getUserInfo().setPName(currentPName);
                LocalData.getInstance().getUserInfo().setCName(currentCName);
                LocalData.getInstance().getUserInfo().setAName(currentAName);

                Gson gson = new Gson();
                String lastUserInfo = gson.toJson(LocalData
                        .getInstance().getUserInfo());

                PreferencesUtils.setStringPreferences("SP",
                        "SP_LastLogin", lastUserInfo);
            }


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {

            // Runs on the worker thread and reads the static location from MainActivity.
            return HttpDataUtils.GetLocByLatLng(MainActivity.mLocation.getLatitude(), MainActivity.mLocation.getLongitude());
        }
    }

    /**
     * Every failure path stops the refresh or load-more indicator, so the layout never stays
     * spinning. A null result shows a generic failure, a false rt flag shows the server's message,
     * and null data shows no-data and marks the list as having no more data.
     */
    class SupplierListRequestTask extends
            AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {

        @Override
        protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> result) {
            if (result == null) {
                CustomToast.show(mMain, getString(R.string.hint_GetNoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            if (!result.isRt()) {
                CustomToast.show(mMain, result.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            if (result.getData() == null) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }

            // pageindex is read when the result arrives, so it reflects the latest goToRefresh or
            // goToLoadingData call, not the one that started this task.
            if (pageindex == 1) {
                homeAdapter.refresh(result.getData());
                refreshLayout.finishRefresh();

            } else {
                homeAdapter.loadMore(result.getData());
                refreshLayout.finishLoadMore();
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<SupplierInfo>> doInBackground(
                String... params) {

            // params carry the first argument, sort field and sort direction. Province, city and
            // page number are read from fields when the worker runs.
            return HttpDataUtils.SupplierList(params[0], params[1], params[2],
                    currentPName, currentCName, pageindex + "");
        }
    }

    /**
     * Sends the logged-in user's id with the current province and city to the server, then shows
     * the returned message.
     */
    class SetUserCityRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected void onPostExecute(BasicData result) {

            CustomToast.show(mMain, result.getMsg());

            if (result.isRt()) {
                CustomToast.show(mMain, result.getMsg());


            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // The user id is sent as a String by concatenating it with an empty string.
            return HttpDataUtils.SetUserCity(LocalData.getInstance().getUserInfo().getId() + "", currentPName, currentCName);
        }
    }

    /**
     * Fetches tags and banner ads in one background pass. An empty or failed tag result shows a
     * no-data toast and skips the grid and the banner update, even if the ads list was refilled.
     */
    class BillboardTagListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<AdTagInfo>>> {

        @Override
        protected void onPostExecute(BasicData<ArrayList<AdTagInfo>> result) {
            if (result == null || result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(mMain, getString(R.string.hint_NoData));
                return;
            }

            // Replaces the list contents in place, then rebuilds the grid adapter and shows the
            // banner from the ads gathered in doInBackground.
            getAdTagInfos().clear();
            getAdTagInfos().addAll(result.getData());
            setAdTagView();

            setAdView();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<AdTagInfo>> doInBackground(
                String... params) {
            // The two tag requests differ only in their fourth argument, "1" and "2".
            BasicData<ArrayList<AdTagInfo>> positionTags = HttpDataUtils.BillboardTagList(currentPName,
                    currentCName, "4", "1", "1");

            BasicData<ArrayList<AdTagInfo>> carrierTags = HttpDataUtils.BillboardTagList(currentPName,
                    currentCName, "4", "2", "1");
            // The lists are merged only when both requests succeed and carry data. The order is
            // the first list, a "其他位置" entry, the second list, then a "其他载体" entry. The two added
            // entries have only a name set. If either request fails, positionTags is returned
            // unmerged.
            if (positionTags.isRt() && positionTags.getData() != null && carrierTags.isRt() && carrierTags.getData() != null) {
                AdTagInfo otherPositions = new AdTagInfo();
                otherPositions.setTageName("其他位置");
                positionTags.getData().add(otherPositions);

                positionTags.getData().addAll(carrierTags.getData());

                AdTagInfo otherCarriers = new AdTagInfo();
                otherCarriers.setTageName("其他载体");
                positionTags.getData().add(otherCarriers);
            }

            // Ads replace the shared list only when the request reports success; otherwise the
            // earlier ads stay. The list is filled here on the worker thread and read by setAdView
            // in onPostExecute.
            BasicData<ArrayList<AdInfo>> ads = HttpDataUtils.GetIndexAdvertise(currentPName,
                    currentCName);

            if (ads.isRt()) {
                getAdInfos().clear();
                getAdInfos().addAll(ads.getData());
            }

            // Only the tag result, merged or not, is returned; the ads reach the UI through the
            // shared field.
            return positionTags;
        }
    }
}
