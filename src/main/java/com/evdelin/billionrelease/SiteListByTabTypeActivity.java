/*
 * Lists billboard sites for one tag in the user's province and city, with a row of chips for
 * switching among tags of the same type. onCreate reads the intent extras and the stored province
 * and city names, builds the views and, when checkLoginStatus passes, starts InfoRequestTask. That
 * task resolves the area name, fetches the sibling tags, draws the chips and then starts the first
 * BillboardListByTagRequestTask. Pull-to-refresh resets pageindex to 1 and load-more raises it
 * before each request. The list task reads tagid, aname and pageindex when it runs, and selecting
 * another chip changes tagid and reloads from page 1.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.SiteAdapter;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.AreaInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * Sites carrying one billboard tag in the user's city. The other tags of the same type are shown
 * as chips above the list; tapping one lists its sites instead.
 */
public class SiteListByTabTypeActivity extends BaseActivity {
    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    HorizontalScrollView hsv_tags;
    LinearLayout ll_tags;

    SiteAdapter siteAdapter;
    /**
     * Tags of the current type as last returned by InfoRequestTask, minus the two excluded names;
     * cleared and refilled on each run and read by setTagView.
     */
    ArrayList<AdTagInfo> adTagInfos = new ArrayList<>();

    String tagtype;
    /**
     * Id of the tag being listed: 0 when the intent has no "tagid" extra, changed only in
     * selectTag, and compared against each chip to pick the highlighted one.
     */
    int tagid = 0;
    String areaCode;
    String currentPName = "", currentCName = "";
    /**
     * Area name found by InfoRequestTask; stays empty when no area code came in or no area of the
     * city matches it, and is sent as-is to both the tag and the site requests.
     */
    String aname = "";
    /**
     * 1-based page number of the next site request; also decides in onPostExecute whether results
     * replace or extend the list.
     */
    int pageindex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sitelistbytag);
        initData();
        setView();
        setListener();
        // The first tag and site requests start only here; without a passing login check the chips
        // and the list stay empty until the user pulls to refresh.
        if (checkLoginStatus()) {
            new InfoRequestTask().execute();
        }
    }

    private void initData() {
        Intent intent = getIntent();
        tagtype = intent.getStringExtra("tagtype");
        tagid = intent.getIntExtra("tagid", 0);
        // only area tags (type "1") come with an area code
        areaCode = intent.getStringExtra("AreaCode");
        // Province and city names are read once from the stored user info; every request made by
        // this screen passes them.
        currentPName = LocalData.getInstance().getUserInfo().getPName();
        currentCName = LocalData.getInstance().getUserInfo().getCName();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_name.setVisibility(View.VISIBLE);
        // The title starts as the tag name passed in and is replaced by selectTag when another
        // chip is picked.
        titlebar_name.setText(getIntent().getStringExtra("tagname"));
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);

        hsv_tags = (HorizontalScrollView) findViewById(R.id.hsv_tags);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags);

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
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);

        // The adapter starts empty; BillboardListByTagRequestTask fills it through refresh on page
        // 1 and loadMore on later pages.
        siteAdapter = new SiteAdapter(this, new ArrayList<SiteInfo>(), mRecyclerView);
        mRecyclerView.setAdapter(siteAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        siteAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position indexes the adapter's current items, which setItemClickOfList passes on
                // to the detail screen.
                setItemClickOfList(position);
            }
        });
    }

    /**
     * One chip per tag of this type; the chip of the tag being listed is highlighted. The row
     * stays hidden when there is no other tag to switch to.
     */
    public void setTagView() {
        // Old chips are removed first because this runs again on every tag switch and would
        // otherwise duplicate the row.
        ll_tags.removeAllViews();
        if (adTagInfos.size() < 2) {
            hsv_tags.setVisibility(View.GONE);
            return;
        }
        hsv_tags.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // 8 dp converted to pixels for the gap after each chip, e.g. a density of 2.0 gives 16 px.
        int margin = (int) (8 * getResources().getDisplayMetrics().density);
        for (final AdTagInfo adTagInfo : adTagInfos) {
            View view = inflater.inflate(R.layout.lv_item_adtag, ll_tags, false);
            TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
            tv_title.setText(adTagInfo.getTageName());
            if (adTagInfo.getId() == tagid) {
                tv_title.setTextColor(Color.WHITE);
                tv_title.setBackgroundResource(R.drawable.btnbg_blue);
            } else {
                tv_title.setTextColor(getResources().getColor(R.color.txt_666));
                tv_title.setBackgroundResource(R.drawable.bk_gray_dp5);
            }
            tv_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTag(adTagInfo);
                }
            });
            // Inflating with ll_tags as parent but not attaching yields LinearLayout.LayoutParams,
            // so this cast holds and the margin can be set before addView.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
            lp.rightMargin = margin;
            ll_tags.addView(view, lp);
        }
    }

    /**
     * A tap on the chip already selected does nothing. Otherwise the new id is stored, the title
     * and chip highlight move to it, and page 1 is reloaded; setNoMoreData(false) re-enables
     * load-more after an earlier empty page switched it off through finishLoadMoreWithNoMoreData.
     */
    protected void selectTag(AdTagInfo adTagInfo) {
        if (adTagInfo.getId() == tagid) {
            return;
        }
        tagid = adTagInfo.getId();
        titlebar_name.setText(adTagInfo.getTageName());
        setTagView();
        refreshLayout.setNoMoreData(false);
        goToRefresh();
    }

    protected void setItemClickOfList(int position) {
        Intent intent = new Intent();
        intent.setClass(this, SiteInfoActivity.class);
        // The chosen site reaches SiteInfoActivity as a Gson JSON string in the "info" extra.
        intent.putExtra("info", new Gson().toJson(siteAdapter.get(position)));
        startActivity(intent);
    }

    /**
     * Page 1 makes onPostExecute replace the list rather than append to it.
     */
    public void goToRefresh() {
        pageindex = 1;
        new BillboardListByTagRequestTask().execute();
    }

    protected void goToLoadingData() {
        // The page number is raised before the request is sent and stays raised whatever the
        // result.
        pageindex++;
        new BillboardListByTagRequestTask().execute();
    }

    /**
     * Resolves aname, then fetches the tags of tagtype for the user's province, city and area in
     * the background; on the UI thread it rebuilds adTagInfos, draws the chips and starts the
     * first site request. The loading dialog shown in onPreExecute is dismissed at the start of
     * onPostExecute.
     */
    class InfoRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<AdTagInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<AdTagInfo>> doInBackground(String... voids) {
            // An area code shares its first four digits with the code of its city.
            if (areaCode != null && areaCode.length() >= 4) {
                // For example, area code 330106 gives city code 330100, whose areas are scanned
                // for an exact code match; the first match ends the scan.
                BasicData<ArrayList<AreaInfo>> areas = HttpDataUtils.GetAreaByCity(areaCode.substring(0, 4) + "00");
                if (areas != null && areas.isRt() && areas.getData() != null) {
                    for (AreaInfo areaInfo : areas.getData()) {
                        if (areaInfo.getCode().equals(areaCode)) {
                            aname = areaInfo.getName();
                            break;
                        }
                    }
                }
            }
            // Runs whether or not the area lookup succeeded, with aname still empty when it did
            // not.
            return HttpDataUtils.BillboardTagListByType(tagtype, currentPName, currentCName, aname);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<AdTagInfo>> result) {
            getlDialog().dismiss();
            adTagInfos.clear();
            // A null or failed result leaves adTagInfos empty, which hides the chip row, but the
            // site list is still requested below.
            if (result != null && result.isRt() && result.getData() != null) {
                for (AdTagInfo adTagInfo : result.getData()) {
                    // These two open tag lists, not sites.
                    if (!"其他位置".equals(adTagInfo.getTageName()) && !"其他载体".equals(adTagInfo.getTageName())) {
                        adTagInfos.add(adTagInfo);
                    }
                }
            }
            setTagView();
            // Starts only after the chips are drawn, with pageindex still at 1 and the tagid taken
            // from the intent.
            new BillboardListByTagRequestTask().execute();
        }
    }

    /**
     * Fetches one page of sites for tagid in the user's province, city and area, passing "desc"
     * and empty strings for the other filters, then updates the list and stops the refresh or
     * load-more spinner.
     */
    class BillboardListByTagRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<SiteInfo>>> {

        @Override
        protected BasicData<ArrayList<SiteInfo>> doInBackground(String... voids) {
            String userId = LocalData.getInstance().getUserInfo().getId() + "";
            return HttpDataUtils.BillboardListByTag(userId, "", tagid + "", "", "", "desc", currentPName, currentCName, aname, pageindex + "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<SiteInfo>> result) {
            // Failure: shows the server message, or a no-data hint when there is no response at
            // all, stops both spinners and leaves the list as it was.
            if (result == null || !result.isRt()) {
                CustomToast.show(SiteListByTabTypeActivity.this, result == null ? getString(R.string.hint_GetNoData) : result.getMsg());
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
                // Empty page: on page 1 the list is cleared, e.g. after switching to a tag with no
                // sites; in every case load-more is marked as having no more data.
                if (pageindex == 1) {
                    siteAdapter.refresh(new ArrayList<SiteInfo>());
                }
                CustomToast.show(SiteListByTabTypeActivity.this, getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
    }
}
