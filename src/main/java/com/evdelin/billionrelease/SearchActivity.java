/*
 * Lets the user type a search term that opens SiteListActivity, and keeps past terms as tappable
 * history tags. Below them it lists the suppliers of the user's region, paged and sorted by heat,
 * score or scale. The history lives in searchList and is mirrored as JSON in preferences; initData
 * loads it and ScrollViewLayout draws it. The supplier list is driven by the shared pageindex,
 * pxfl and pxlx fields. goToRefresh and goToLoadingData set the page and start
 * SupplierListRequestTask, whose result either replaces or extends the HomeAdapter list.
 */
package com.evdelin.billionrelease;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.HomeAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.ui.WarpLinearLayout;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索
 */
public class SearchActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initData();
        setView();
        setListener();

        // The history tags are drawn from whatever initData loaded, and then the first supplier
        // page is requested. onResume repeats both the load and the drawing.
        ScrollViewLayout(this, getSearchList(), warpLinearLayout);
        goToRefresh();
    }

    private void initData() {
        // Suppliers are searched in the user's province and city, as on the home tab; a user
        // with none keeps the defaults below.
        if (!LocalData.getInstance().getUserInfo().getPName().equals("")) {
            currentPName = LocalData.getInstance().getUserInfo().getPName();
        }
        if (!LocalData.getInstance().getUserInfo().getCName().equals("")) {
            currentCName = LocalData.getInstance().getUserInfo().getCName();
        }
        // History is stored in the SP preferences as a JSON array of strings under SP_SEARCHLIST.
        // Only a non-empty stored list replaces the one in memory, so an empty value leaves it
        // untouched. A parse failure is swallowed and the list stays unchanged.
        try {
            String json = PreferencesUtils.getStringPreferences("SP", "SP_SEARCHLIST", "");
            if (json!=null && !"".equals(json)) {
                Type type = new TypeToken<ArrayList<String>>() {}.getType();
                ArrayList<String> temp = new Gson().fromJson(json, type);
                if(temp != null && temp.size() != 0) {
                    getSearchList().clear();
                    getSearchList().addAll(temp);
                }
            }
        } catch (Exception e) { }
    }

    private EditText et_search;
    TextView tv_search,tv_hot,tv_score,tv_scale;
    ImageView iv_del;
    WarpLinearLayout warpLinearLayout;
    public RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    HomeAdapter homeAdapter;
    ArrayList<String> searchList;
    ArrayList<SupplierInfo> supplierInfos;
    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText(getString(R.string.search));
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setImageResource(R.mipmap.nav_back);
        titlebar_back.setVisibility(View.VISIBLE);

        et_search = (EditText) findViewById(R.id.et_search);
        tv_search = (TextView) findViewById(R.id.tv_search);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        warpLinearLayout = (WarpLinearLayout) findViewById(R.id.warpLinearLayout);
        tv_hot = (TextView) findViewById(R.id.tv_hot);
        tv_score = (TextView) findViewById(R.id.tv_score);
        tv_scale = (TextView) findViewById(R.id.tv_scale);

        // Pull-to-refresh restarts at page 1 and pull-up asks for the next page. Both go through
        // SupplierListRequestTask, which reads the shared pageindex.
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                goToRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                goToLoadingData();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(this,DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));//给RecyclerView添加分界线
        mRecyclerView.addItemDecoration(divider);
        // The adapter starts from the list returned by getSupplierInfos; later results reach it
        // through refresh and loadMore in the request task.
        homeAdapter = new HomeAdapter(this,getSupplierInfos());
        mRecyclerView.setAdapter(homeAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        tv_search.setOnClickListener(onClickListener);
        iv_del.setOnClickListener(onClickListener);
        tv_hot.setOnClickListener(onClickListener);
        tv_score.setOnClickListener(onClickListener);
        tv_scale.setOnClickListener(onClickListener);
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter press with no IME action
                // runs goToSearch. Returning true consumes the event, and anything else is passed
                // on.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {//点击搜索按钮
                    goToSearch();
                    return true;
                } else if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED && (event != null) && (event.getAction() == KeyEvent.ACTION_DOWN) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //点击回车键
                    goToSearch();
                    return true;
                }
                return false;
            }
        });
        homeAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A missing or logged-out user is sent to LogActivity instead. A logged-in user
                // opens SupplierActivity with the tapped supplier's id as a string, plus its
                // banner, logo and description.
                if (LocalData.getInstance().getUserInfo()==null || !LocalData.getInstance().getUserInfo().isLogin()) {
                    Intent intent = new Intent(SearchActivity.this,LogActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(SearchActivity.this, SupplierActivity.class);
                    intent.putExtra("supplierId", ""+homeAdapter.get(position).getId());
                    intent.putExtra("bannerImg", homeAdapter.get(position).getBannerImg());
                    intent.putExtra("logoImg", homeAdapter.get(position).getLogoImg());
                    intent.putExtra("description",homeAdapter.get(position).getDescription());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Created on first use, so initData, ScrollViewLayout and the click handlers share one list
     * whichever of them runs first.
     */
    public ArrayList<String> getSearchList() {
        if(searchList == null) {
            searchList = new ArrayList<>();
        }
        return searchList;
    }

    public ArrayList<SupplierInfo> getSupplierInfos() {
        if(supplierInfos == null) {
            supplierInfos = new ArrayList<>();
        }
        return supplierInfos;
    }





    /**
     * 前往搜索
     */
    String content = "";
    protected void goToSearch() {
        // The trimmed text is kept in the content field; a blank entry only shows a toast.
        content = et_search.getText().toString().trim();
        if (content.length() == 0) {
            CustomToast.show(SearchActivity.this, "搜索内容不能为空！");
            return;
        } else {
            // A new term goes to the front and the whole list is saved at once, while a repeated
            // term keeps its old place. With history [a, b], searching c gives [c, a, b], and
            // searching a again leaves it as it is. The tags are not redrawn here; onResume
            // redraws them when the user comes back.
            if(!getSearchList().contains(content)) {
                getSearchList().add(0,content);
                PreferencesUtils.setStringPreferences("SP", "SP_SEARCHLIST",new Gson().toJson(getSearchList()));
            }
            Intent intent = new Intent(SearchActivity.this,SiteListActivity.class);
            intent.putExtra("name",content);
            startActivity(intent);
        }
    }

    /**
     * 清空搜索记录
     */
    protected void goToDel() {
        // Both the stored value and the in-memory list are emptied. Clearing the preference alone
        // would not do, since initData skips an empty stored value and would keep the old list.
        PreferencesUtils.setStringPreferences("SP", "SP_SEARCHLIST","");
        getSearchList().clear();
        ScrollViewLayout(this, getSearchList(), warpLinearLayout);
    }

    /**
     * 搜索记录标签
     */
    public void ScrollViewLayout(Context context, final List<String> data, WarpLinearLayout warpLinearLayout) {
        // The container is emptied first, so each call redraws the tags from scratch, and an empty
        // or null list just leaves it blank.
        warpLinearLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        if (data == null || data.size()==0) {
            return;
        }
        for (int i = 0; i < data.size(); i++) {
            View mView = mInflater.inflate(R.layout.lv_item_adtag, warpLinearLayout,false);
            TextView tv_title = (TextView) mView.findViewById(R.id.tv_title);
            tv_title.setText(data.get(i));
            // Each tag captures its own term in this local variable, which shadows the field of
            // the same name. A tap therefore opens SiteListActivity for that tag's text.
            String content = data.get(i);
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(SearchActivity.this,SiteListActivity.class);
                    intent.putExtra("name",content);
                    startActivity(intent);
                }
            });
            warpLinearLayout.addView(mView);
        }
    }


    /**
     * These region values apply when the profile has no province or city. Of them, only
     * currentPName and currentCName are passed to the supplier query.
     */
    String currentPName = "江苏";
    String currentCName = "常州";
    String currentAName = "新北区";
    String currentCCode = "320400";
    String currentPCode = "320000";
    String currentACode = "320000";
    String pxlx = "desc";//desc-降序
    String pxfl = "1";//1 热度 2 评分 3 规模
    String taptype = "1";
    /**
     * Every sort tab is reset to gray, and the one matching pxfl turns blue. A pxfl outside 1 to 3
     * leaves all three gray.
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


    public void goToRefresh() {
        // Page 1 makes onPostExecute replace the list rather than append to it. The task reads
        // pageindex when it runs in the background, not when it is created.
        pageindex = 1;
        refreshLayout.autoRefresh();
        // The first argument is always empty here. The list on this screen therefore depends on
        // sort field, order, region and page, not on the typed text, which goes to
        // SiteListActivity instead.
        new SupplierListRequestTask().execute("",pxfl,pxlx);
    }

    int pageindex = 1;
    protected void goToLoadingData() {
        // The page is advanced before the request so the task asks for it. A failed request steps
        // it back: if page 3 fails, pageindex returns to 2 and the next pull-up asks for 3 again.
        pageindex = pageindex + 1;
        refreshLayout.autoLoadMore();
        new SupplierListRequestTask().execute("",pxfl,pxlx);
    }

    class SupplierListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SupplierInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<SupplierInfo>> doInBackground(String... params) {
            return HttpDataUtils.SupplierList(params[0],params[1],params[2],currentPName,currentCName,pageindex+"");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<SupplierInfo>> result) {
            if (result==null) {
                CustomToast.show(SearchActivity.this, SearchActivity.this.getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                // Both finish calls are made because the same task serves a refresh and a
                // load-more, and it does not record which one started it.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            if(!result.isRt()) {
                CustomToast.show(SearchActivity.this,result.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }

            // A successful reply with no data marks the list as having no more pages, and the page
            // counter is not stepped back.
            if(result.getData()==null) {
                CustomToast.show(SearchActivity.this, SearchActivity.this.getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }

            // Page 1 replaces the adapter's contents and later pages append to them. A non-null
            // empty list also takes this path and does not mark the end of data.
            if (pageindex == 1) {
                homeAdapter.refresh(result.getData());
                refreshLayout.finishRefresh();
            } else {
                homeAdapter.loadMore(result.getData());
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on resume picks up history saved by searches started from this screen, then
        // redraws the tags.
        initData();
        ScrollViewLayout(this, getSearchList(), warpLinearLayout);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back://返回
                    finish();
                    break;
                case R.id.tv_search:
                    goToSearch();
                    break;
                case R.id.iv_del:
                    goToDel();
                    break;
                // Each sort tab sets its pxfl code, recolors the tabs and reloads from page 1.
                case R.id.tv_hot:
                    pxfl = "1";
                    setTitleView();
                    goToRefresh();
                    break;
                case R.id.tv_score:
                    pxfl = "2";
                    setTitleView();
                    goToRefresh();
                    break;
                case R.id.tv_scale:
                    pxfl = "3";
                    setTitleView();
                    goToRefresh();
                    break;

            }
        }
    };

}
