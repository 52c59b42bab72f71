/*
 * Shows the user's purchase records as a paged RecyclerView list with pull-to-refresh and
 * load-more. The field pageindex is the shared state: goToRefresh sets it to 1, goToLoadingData
 * adds one, and each then starts GetUserAccountLogRequestTask. That task sends pageindex in the
 * request and, once the result arrives, checks it again to decide between replacing the list and
 * appending to it. On a failure it steps pageindex back, and in every branch it ends the refresh
 * or load-more indicator. onCreate loads page 1.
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

import com.evdelin.billionrelease.adapter.CashLogAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.CashLogInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

/*
 * ClassName    PurchaseHistoryActivity.java
 * Description  消费记录 activity_recyclerview
 */
public class PurchaseHistoryActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;
    CashLogAdapter cashLogAdapter;
    ArrayList<CashLogInfo> cashLogInfos;
    /**
     * One-based page number; the task reads it both when it sends the request and when it handles
     * the result.
     */
    int pageindex = 1;
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setView();
        setListener();
        // pageindex is still 1 here, so the first request fetches the first page.
        new GetUserAccountLogRequestTask().execute();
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

        titlebar_name.setText("消费记录");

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
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(dividerItemDecoration);

        // The adapter starts on the list from getCashLogInfos, which is empty at this point; rows
        // arrive through refresh and loadMore.
        cashLogAdapter = new CashLogAdapter(this, getCashLogInfos());
        mRecyclerView.setAdapter(cashLogAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }


    /**
     * 获取消费记录
     */
    class GetUserAccountLogRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<CashLogInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<CashLogInfo>> doInBackground(String... params) {
            // Sends the stored user's id and the current page to the server as strings.
            String UserID = "" + LocalData.getInstance().getUserInfo().getId();
            String Page = "" + pageindex;
            return HttpDataUtils.GetUserAccountLog(UserID, Page);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<CashLogInfo>> result) {
            // A null result means the request produced no data at all, which is treated apart from
            // a server refusal.
            if (result == null) {
                CustomToast.show(PurchaseHistoryActivity.this, getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // isRt marks a request the server accepted; otherwise its message is shown below.
            if (result.isRt()) {
                if (result.getData() == null || result.getData().size() == 0) {
                    CustomToast.show(PurchaseHistoryActivity.this, getString(R.string.hint_NoData));
                    // An empty first page empties the list.
                    if (pageindex == 1) cashLogAdapter.refresh(result.getData());
                    refreshLayout.finishRefresh();
                    // Tells the layout the list is exhausted, so paging is marked as finished.
                    refreshLayout.finishLoadMoreWithNoMoreData();
                    return;
                }
                // Page 1 replaces the list, as after a pull-to-refresh; any later page, such as
                // page 3, is appended.
                if (pageindex == 1) {
                    cashLogAdapter.refresh(result.getData());
                    refreshLayout.finishRefresh();
                } else {
                    cashLogAdapter.loadMore(result.getData());
                    refreshLayout.finishLoadMore();
                }
            } else {
                CustomToast.show(PurchaseHistoryActivity.this, result.getMsg());
                // A server refusal rolls back the same way: if page 3 is refused, pageindex
                // returns to 2, and the next load-more asks for 3 again.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Creates the backing list on first use, so the adapter always gets a non-null list.
     */
    public ArrayList<CashLogInfo> getCashLogInfos() {
        if (cashLogInfos == null) {
            cashLogInfos = new ArrayList<>();
        }
        return cashLogInfos;
    }

    protected void goToLoadingData() {
        // The page is advanced before the request because the task reads pageindex when it runs.
        pageindex++;
        refreshLayout.autoLoadMore();
        new GetUserAccountLogRequestTask().execute();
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
        // Resetting to 1 makes the result replace the list rather than add to it.
        pageindex = 1;
        refreshLayout.autoRefresh();
        new GetUserAccountLogRequestTask().execute();
    }

}
