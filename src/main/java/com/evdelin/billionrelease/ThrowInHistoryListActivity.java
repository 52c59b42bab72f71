/*
 * Shows the current user's resources from HttpDataUtils.GetResList in a grid, one page at a time
 * starting at page 1. Each fetch runs in GetResListRequestTask, appends a non-empty page to the
 * shared resourceInfos list, and rebuilds the adapter over the whole list while keeping the first
 * visible position. Pull-to-refresh resets the page to 1 and clears the list before fetching.
 * Load-more raises the page number and fetches the next page. Tapping an item either hands it back
 * to the caller as JSON when type is 1, or opens ResourceActivity on its URL.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.HistoryAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.qiniu.MediaFile;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 投放历史列表
 */
public class ThrowInHistoryListActivity extends BaseActivity {
    GridView mGridView;
    HistoryAdapter historyAdapter;
    RefreshLayout refreshLayout;
    ArrayList<ResourceInfo> resourceInfos;

    /**
     * Read from the "type" extra; setItemClickOfList only checks for 1, so any other value behaves
     * like 0.
     */
    int type=0;//，0：投放历史，1：显示的是选择媒体界面的资源列表

    /**
     * First visible grid position, saved in onPause and before each adapter rebuild, then
     * reapplied so the grid does not jump back to the top.
     */
    int firstpos = 0;
    /**
     * 1-based page number sent to the server as a string: goToRefresh resets it to 1 and each
     * load-more that starts a request adds one, so after two such load-mores the request asks for
     * page "3".
     */
    int pageindex = 1;
    boolean isRefresh = true;

    /**
     * The first request starts only after setView, so refreshLayout and mGridView already exist
     * when its onPostExecute uses them.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gridview);

        /************************************************************************
         * 获取上一页面的传值
         *******************************************/
        initData();

        /************************************************************************
         * 初始化控件
         *******************************************/
        setView();

        /************************************************************************
         * 处理功能事件
         *******************************************/
        setListener();

        /************************************************************************
         * *获取数据
         *******************************************/
        new GetResListRequestTask().execute();
    }

    /************************************************************************
     * 获取上一页面的传值
     *******************************************/
    private void initData() {
        // A missing extra yields 0, the history behaviour.
        type=getIntent().getIntExtra("type",0);

    }

    /************************************************************************
     * 初始化控件
     *******************************************/
    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("投放历史");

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

        mGridView = (GridView) findViewById(R.id.gridView);
        // A transparent selector means a tapped cell shows no highlight.
        mGridView.setSelector(getResources().getDrawable(R.drawable.bg_transparent));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setItemClickOfList(position);
            }
        });
    }

    /************************************************************************
     * 处理功能事件
     *******************************************/
    private void setListener() {

        titlebar_back.setOnClickListener(onClickListener);
    }

    /**
     * Creates the list lazily so callers never see null; paging, click handling and the adapter
     * all read the list through this method.
     */
    public ArrayList<ResourceInfo> getResourceInfos() {
        if (resourceInfos == null) {
            resourceInfos = new ArrayList<ResourceInfo>();
        }
        return resourceInfos;
    }

    /*******************
     * 处理事件
     *****************/
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.titlebar_back) {
                finish();
            }
        }
    };

    /**
     * With nothing loaded there is no next page to ask for, so it shows the no-data hint and stops
     * the load-more spinner itself, because no task will run to do it.
     */
    protected void goToLoadingData() {
        if (getResourceInfos().size() == 0) {
            CustomToast.show(this, getString(R.string.hint_NoData));
            refreshLayout.finishLoadMore();
            return;
        }
        pageindex++;
        new GetResListRequestTask().execute();
    }

    protected void setItemClickOfList(int position) {
        if(type==1){//返回给选择媒体界面
            Intent intent=new Intent();
            // The whole ResourceInfo is serialized with Gson under "info" and returned with
            // RESULT_OK; the caller must parse it back.
            intent.putExtra("info",new Gson().toJson(getResourceInfos().get(position)));
            setResult(RESULT_OK,intent);
            finish();
        }else{//跳转到详情界面
            Intent intent = new Intent(this,ResourceActivity.class);
            String url=getResourceInfos().get(position).getResourceUrl();
            // The media type is picked from the URL: 0 for an image, 1 for video or audio; a URL
            // that matches none of these gets no "type" extra.
            if (MediaFile.isImgFileType(url)) {
                intent.putExtra("type", 0);
            } else if (MediaFile.isVideoFileType(url)||MediaFile.isAudioFileType(url)) {
                intent.putExtra("type", 1);
            }
            intent.putExtra("url",url);
            startActivity(intent);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Saved here and restored in onResume, so returning from ResourceActivity keeps the scroll
        // position.
        firstpos = mGridView.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mGridView.setSelectionFromTop(firstpos, 0);
    }

    /**
     * Resets paging, empties the list and detaches the adapter before the new request, so the grid
     * stops showing the cleared items while the first page loads.
     */
    public void goToRefresh() {
        isRefresh = true;
        pageindex = 1;
        getResourceInfos().clear();
        historyAdapter = null;
        mGridView.setAdapter(null);
        new GetResListRequestTask().execute();
    }

    /**
     * Builds a fresh adapter over the full list after each page instead of updating the old one;
     * the position is read before the adapter is replaced and reapplied after, so the view stays
     * where the user was.
     */
    public void setListView() {
        firstpos = mGridView.getFirstVisiblePosition();
        historyAdapter = new HistoryAdapter(this, getResourceInfos());
        mGridView.setAdapter(historyAdapter);
        mGridView.setSelectionFromTop(firstpos, 0);
        isRefresh = false;
    }

    /**
     * Fetches one page in the background; pageindex is read when doInBackground runs, and the
     * resource type filter is sent as an empty string.
     */
    class GetResListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<ResourceInfo>>> {
        @Override
        protected BasicData<ArrayList<ResourceInfo>> doInBackground(String... params) {
            String userId = "" + LocalData.getInstance().getUserInfo().getId();
            String resType = "";
            String page = pageindex + "";
            return HttpDataUtils.GetResList(userId, resType, page);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<ResourceInfo>> result) {
            // 第四步：接受返回值并做相应处理
            refreshLayout.finishRefresh();
            // Both spinners are stopped, so whichever gesture started this request ends, even when
            // the request fails.
            refreshLayout.finishLoadMore();
            // Only a non-empty page is appended; a null result, null data or an empty page leaves
            // the list unchanged and shows the no-data hint.
            if (result != null && result.getData() != null && result.getData().size() != 0) {
                getResourceInfos().addAll(result.getData());
                setListView();
            } else {
                CustomToast.show(ThrowInHistoryListActivity.this, getString(R.string.hint_NoData));
            }
        }
    }
}
