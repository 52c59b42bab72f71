/*
 * Shows the current user's withdrawal records as a paged list with pull-to-refresh and load-more.
 * onCreate builds the title bar, the RecyclerView and the refresh listeners, then starts the first
 * CashListRequestTask. Refresh and load-more both change the shared pageindex field and then start
 * a new task. The task reads pageindex on its background thread, and onPostExecute reads it again
 * to choose between replacing the adapter's rows (page 1) and appending to them (any later page).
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

import com.evdelin.billionrelease.adapter.WithDrawAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.WithDrawInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class WithDrawHistoryActivity extends BaseActivity {

    RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;
    WithDrawAdapter withDrawAdapter;
    ArrayList<WithDrawInfo> withDrawInfos;

    /**
     * Page to request next, shared by the refresh and load-more handlers and by
     * CashListRequestTask; a value of 1 makes onPostExecute replace the rows instead of appending.
     */
    int pageindex = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setView();
        setListener();
        // pageindex is still 1 here, so a successful first response goes through
        // withDrawAdapter.refresh.
        new CashListRequestTask().execute();
    }

    private void setView() {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = findViewById(R.id.titlebar_name);
        titlebar_back = findViewById(R.id.titlebar_back);
        titlebar_right = findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.INVISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("提现记录");
        refreshLayout = findViewById(R.id.refreshLayout);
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
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));//设置RecyclerView v的格式
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.mipmap.divider));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // The adapter is built on the list from getWithDrawInfos, which is created empty on the
        // first call.
        withDrawAdapter = new WithDrawAdapter(this, getWithDrawInfos());
        mRecyclerView.setAdapter(withDrawAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }

    /**
     * Creates the list lazily so that callers never receive null.
     */
    public ArrayList<WithDrawInfo> getWithDrawInfos() {
        if (withDrawInfos == null) {
            withDrawInfos = new ArrayList<>();
        }
        return withDrawInfos;
    }

    protected void goToLoadingData() {
        // Increments before the task starts so the next page is requested; for example, after page
        // 1 has loaded, pageindex becomes 2 and a non-empty result is appended through loadMore.
        pageindex += 1;
        refreshLayout.autoLoadMore();
        new CashListRequestTask().execute();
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
        // Resetting to 1 makes the result replace the existing rows instead of being appended to
        // them.
        pageindex = 1;
        refreshLayout.autoRefresh();
        new CashListRequestTask().execute();
    }

    /**
     * Fetches one page of withdrawal records off the main thread and applies the result on the
     * main thread. Both refresh and load-more start it, and every outcome ends the refresh
     * indicators.
     */
    class CashListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<WithDrawInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<WithDrawInfo>> doInBackground(String... params) {
            // Builds both arguments as strings by concatenating with "". pageindex is read when
            // the background work runs, not when the task is created.
            return HttpDataUtils.CashList(LocalData.getInstance().getUserInfo().getId() + "", pageindex + "");
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<WithDrawInfo>> result) {
            // A null result ends both the refresh and the load-more indicator, because the code
            // does not track which of the two started this task.
            if (result == null) {
                CustomToast.show(WithDrawHistoryActivity.this, getString(R.string.hint_GetNoData));
                // A page that failed is asked for again by the next load-more.
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // When isRt() is false, the server's own message is shown, and the page rollback
            // matches the null case.
            if (!result.isRt()) {
                CustomToast.show(WithDrawHistoryActivity.this, result.getMsg());
                if (pageindex > 1) pageindex--;
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // An empty page ends load-more in the no-more-data state and leaves the adapter
            // untouched, so rows already shown stay. pageindex is not rolled back here.
            if (result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(WithDrawHistoryActivity.this, getString(R.string.hint_NoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMoreWithNoMoreData();
                return;
            }
            // Example: with pageindex 3, the rows are passed to loadMore and only the load-more
            // indicator is finished.
            if (pageindex == 1) {
                withDrawAdapter.refresh(result.getData());
                refreshLayout.finishRefresh();
            } else {
                withDrawAdapter.loadMore(result.getData());
                refreshLayout.finishLoadMore();
            }
        }
    }

    /**
     * Shared click handler; only the title bar's back button reacts, by finishing the activity.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                default:
                    break;
            }
        }
    };
}
