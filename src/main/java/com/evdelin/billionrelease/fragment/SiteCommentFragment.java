/*
 * Shows a site's comments in a RecyclerView inside a pull-to-refresh and load-more layout, along
 * with the site's star weight and a link to the full comment list. initView binds the views and
 * starts the first page load. Pulling down resets page to 1 and pulling up increments it; both run
 * GetCommentListByBillboardIdRequestTask, which sends page and SiteInfoActivity's static bid. Its
 * onPostExecute replaces the adapter's items for page 1 and appends them for later pages, and each
 * of its branches ends the refresh or load-more animation.
 */
package com.evdelin.billionrelease.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.CommentListActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.SiteInfoActivity;
import com.evdelin.billionrelease.adapter.CommentAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 点位评论
 */
@SuppressLint("ValidFragment")
public class SiteCommentFragment extends BaseLazyLoadFragment {
    String text ="用户评价";
    RecyclerView mRecyclerView;
    CommentAdapter commentAdapter;
    TextView tv_allcomment,tv_star;
    RefreshLayout refreshLayout;
    /**
     * Counts pages from 1; it is shared by goToRefresh, goToLoadingData and the task, which reads
     * it both when sending and when deciding whether to replace or append.
     */
    int page=1;

    SiteInfoActivity mSite= null;

    ArrayList<CommentInfo> commentInfos;

    public SiteCommentFragment() {
    }

    public SiteCommentFragment(String text){
        this.text =text;
    }

    @Override
    public void initView(View view) {
        mSite = (SiteInfoActivity) getActivity();
        setView(view);
        setListener();

        // The first page loads with the loading dialog but without the pull animation.
        new GetCommentListByBillboardIdRequestTask().execute();
    }

    /*********************************控件初始化*********************/
    private void setView(View view) {
        tv_star = (TextView) view.findViewById(R.id.tv_star);
        tv_allcomment = (TextView) view.findViewById(R.id.tv_allcomment);

        //下拉刷新上拉加载的布局
        refreshLayout = (RefreshLayout) view.findViewById(R.id.refreshLayout);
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
        //子项列表内容
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mSite));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecoration = new DividerItemDecoration(mSite, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(mSite, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(itemDecoration);

        commentAdapter = new CommentAdapter(mSite,getCommentInfos());
        mRecyclerView.setAdapter(commentAdapter);

        // Reads the static siteInfo of SiteInfoActivity, which must be set before this view is
        // built; a weight of 4 shows "4星".
        tv_star.setText(SiteInfoActivity.siteInfo.getCommentWeight()+"星");
        tv_allcomment.setText("查看全部评论");

    }

    /*********************************设置监听*********************/
    private void setListener() {

        tv_allcomment.setOnClickListener(onClickListener);
    }

    /*********************************获取数据*********************/
    public ArrayList<CommentInfo> getCommentInfos() {
        if (commentInfos==null)
            commentInfos=new ArrayList<>();
        return commentInfos;
    }

    /*******************************点击处理**********************************/
    private View.OnClickListener onClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.tv_allcomment:
                    goToCommentList();
                    break;
            }
        }
    };

    public void goToCommentList(){
        Intent intent=new Intent(mSite, CommentListActivity.class);
        // Passes the static bid on as the "bid" extra so the full list shows the same site.
        intent.putExtra("bid", SiteInfoActivity.bid);
        startActivity(intent);
    }

    public void goToRefresh(){
        // Resetting page to 1 makes onPostExecute replace the adapter's items instead of
        // appending.
        page=1;
        refreshLayout.autoRefresh();
        new GetCommentListByBillboardIdRequestTask().execute();
    }

    protected void goToLoadingData() {
        // page goes up before the request so the task asks for the next page; it is not lowered
        // again when that page comes back empty or fails.
        page++;
        refreshLayout.autoLoadMore();
        new GetCommentListByBillboardIdRequestTask().execute();
    }

    class GetCommentListByBillboardIdRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<CommentInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<CommentInfo>> doInBackground(String... params) {
            return HttpDataUtils.GetCommentListByBillboardId(""+LocalData.getInstance().getUserInfo().getId(), SiteInfoActivity.bid,""+page);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<CommentInfo>> basicData) {
            // The dialog is dismissed only if it is still showing.
            if(getlDialog().isShowing())
                getlDialog().dismiss();

            if (basicData==null) {
                CustomToast.show(mSite, getString(R.string.hint_GetNoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else if (!basicData.isRt()) {
                CustomToast.show(mSite, basicData.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            } else {
                // An empty page shows a toast and calls finishLoadMoreWithNoMoreData, which stops
                // further load-more, even on page 1; the list keeps its items.
                if(basicData.getData()!=null&&basicData.getData().size()!=0) {
                    if (page==1) {
                        commentAdapter.refresh(basicData.getData());
                        refreshLayout.finishRefresh();
                    } else {
                        commentAdapter.loadMore(basicData.getData());
                        refreshLayout.finishLoadMore();
                    }

                }else{
                    CustomToast.show(mSite, getString(R.string.hint_NoData));
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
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
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_sitecomment;
    }
}
