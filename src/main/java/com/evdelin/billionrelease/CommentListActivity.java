/*
 * Shows the comments for one billboard, whose id arrives as the "bid" intent extra, in a
 * pull-to-refresh, load-more list. onCreate sets up the title bar, refresh layout and
 * RecyclerView, then starts one request for page 1. Pulling down resets pageindex to 1 and pulling
 * up advances it, and each gesture then starts a fresh GetCommentListByBillboardIdRequestTask. The
 * task reads pageindex and bid, which it shares with the activity, on its background thread. Back
 * on the main thread it passes the page to the adapter and ends the matching refresh or load-more
 * animation.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

public class CommentListActivity extends BaseActivity {

    RefreshLayout refreshLayout;
    RecyclerView mRecyclerView;
    CommentAdapter commentAdapter;
    ArrayList<CommentInfo> commentInfos; //评论列表

    /**
     * Page number sent with the next request, starting at 1. It must be set before a task is
     * started, because the task reads it when it runs. When a later page fails, it is rolled back
     * so that page is fetched again.
     */
    int pageindex=1;
    /**
     * Billboard id from the intent. It stays null if the extra was not passed and is sent to the
     * server unchanged.
     */
    String bid="";

    protected static final int DIALOG_FILTER = 0;


    private View.OnClickListener onClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.titlebar_back){
                finish();
            }
        }
    };


    /**
     * Pull-down handler. Going back to page 1 makes onPostExecute hand the result to
     * commentAdapter.refresh rather than loadMore.
     */
    public void goToRefresh() {
        pageindex=1;
        refreshLayout.autoRefresh();
        new GetCommentListByBillboardIdRequestTask().execute();
    }

    /**
     * Pull-up handler. Example: after page 1, pageindex becomes 2; if that request fails,
     * onPostExecute lowers it back to 1, so the next pull-up asks for page 2 again.
     */
    protected void goToLoadingData() {
        pageindex++;
        refreshLayout.autoLoadMore();
        new GetCommentListByBillboardIdRequestTask().execute();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        initData();
        setView();
        setListener();
        // First load: pageindex is still 1, so the result goes through the refresh branch.
        new GetCommentListByBillboardIdRequestTask().execute();
    }

    private void initData() {
        bid=getIntent().getStringExtra("bid");
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("评论列表");

        refreshLayout=(RefreshLayout) findViewById(R.id.refreshLayout);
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

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        mDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(mDividerItemDecoration);
        // The adapter is built over the list from getCommentInfos, so it exists before any data
        // arrives.
        commentAdapter=new CommentAdapter(this, getCommentInfos());
        mRecyclerView.setAdapter(commentAdapter);
    }

    private void setListener(){
        titlebar_back.setOnClickListener(onClickListener);
    }

    class GetCommentListByBillboardIdRequestTask extends
            AsyncTask<String, Void, BasicData<ArrayList<CommentInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<CommentInfo>> doInBackground(String... params) {
            // Runs off the main thread. The user id from LocalData and the page number are turned
            // into strings by concatenation.
            return HttpDataUtils.GetCommentListByBillboardId(LocalData.getInstance().getUserInfo().getId()+"",bid,pageindex+"");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<CommentInfo>> basicData) {
            // A null result and a result whose isRt() is false are handled alike: a toast, the
            // page rollback, and both indicators stopped, because this task may serve either
            // gesture.
            if(basicData==null){
                CustomToast.show(CommentListActivity.this,getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            if(!basicData.isRt()){
                CustomToast.show(CommentListActivity.this,basicData.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // A missing or empty page ends paging with finishLoadMoreWithNoMoreData, so further
            // pull-ups stop. pageindex is not rolled back here and keeps the empty page's number.
            if(basicData.getData()==null||basicData.getData().size()==0){
                CustomToast.show(CommentListActivity.this,getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }

            // Page 1 goes to refresh and closes only the refresh indicator; later pages go to
            // loadMore and close only the load-more indicator.
            if(pageindex==1){
                commentAdapter.refresh(basicData.getData());
                refreshLayout.finishRefresh();
            }
            else{
                commentAdapter.loadMore(basicData.getData());
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Creates the backing list on the first call and returns that same instance on every later
     * call.
     */
    public ArrayList<CommentInfo> getCommentInfos() {
        if (this.commentInfos == null) {
            this.commentInfos = new ArrayList<CommentInfo>();
        }
        return commentInfos;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
