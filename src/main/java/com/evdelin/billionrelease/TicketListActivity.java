/*
 * Shows the logged-in user's invoice records as a paged list loaded by a background task, with
 * pull-to-refresh and load-more. Pull-to-refresh resets the page counter and clears the rows.
 * Load-more advances the page counter. Both start the same task, which appends the returned rows
 * and rebuilds the adapter. The page counter, the row list and the first visible position are
 * shared across these steps, and the scroll position is saved on pause and restored on resume.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.TicketAdapter;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TicketListActivity extends BaseActivity {


    TicketAdapter ticketAdapter;
    ArrayList<TicketInfo> ticketInfos;
    LinearLayout ll_top;
    TextView tv_title;
    RefreshLayout refreshLayout;
    private ListView mListView;
    /**
     * One-based page number sent with each request; load-more raises it before asking, and an
     * empty later page lowers it back.
     */
    int pageindex = 1;
    /**
     * Index of the first visible row, kept so that rebuilding the adapter or returning to the
     * screen keeps the scroll spot.
     */
    int firstpos = 0;
    boolean isRefresh = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketdetail);
        setView();
        setListener();
        // Loads the first page at once, since the page counter starts at 1.
        new GetInvoiceLogListRequestTask().execute();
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
        titlebar_name.setText("开票记录");

        ll_top = findViewById(R.id.ll_top);
        ll_top.setVisibility(View.GONE);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);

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
        mListView = (ListView) findViewById(R.id.listview);
        mListView.setDivider(getResources().getDrawable(R.drawable.diver_transparent));
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }

    // 按钮事件
    private android.view.View.OnClickListener onClickListener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.titlebar_back) {
                finish();
            }
        }
    };
    /**
     * Creates the list lazily so callers never see null; the same instance feeds the adapter and
     * is cleared by refresh.
     */
    public ArrayList<TicketInfo> getTicketInfos() {
        if (ticketInfos == null) {
            ticketInfos = new ArrayList<>();
        }
        return ticketInfos;
    }

    protected void goToLoadingData() {

        // With nothing loaded yet, load-more only shows a hint and leaves the page counter
        // unchanged, so it cannot skip past an empty first page.
        if(getTicketInfos().size()==0) {
            CustomToast.show(TicketListActivity.this, getString(R.string.hint_NoData));
            return;
        }
        pageindex++;
        new GetInvoiceLogListRequestTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
        firstpos = mListView.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListView.setSelectionFromTop(firstpos, 0);
    }

    public void goToRefresh(){
        isRefresh = true;
        pageindex = 1;
        // Clearing the rows and detaching the adapter keeps stale rows from showing while page 1
        // reloads.
        getTicketInfos().clear();
        mListView.setAdapter(null);
        new GetInvoiceLogListRequestTask().execute();
    }

    public void setListView() {
        // The adapter is rebuilt over the whole accumulated list each time, so the first visible
        // row is read before the swap and restored after it; after page 2 is appended, the row
        // that was on top stays on top.
        firstpos = mListView.getFirstVisiblePosition();
        ticketAdapter = new TicketAdapter(this, getTicketInfos());
        mListView.setAdapter(ticketAdapter);
        mListView.setSelectionFromTop(firstpos, 0);
        isRefresh = false;
    }

    /**
     * 获取开票记录列表
     */
    class GetInvoiceLogListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<TicketInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData<ArrayList<TicketInfo>> doInBackground(String... params) {
            // The user id, page number and page size are all sent as strings; the page number is
            // read when the task runs.
            return HttpDataUtils.GetInvoiceLogList("" + LocalData.getInstance().getUserInfo().getId(), "" + pageindex, "" + ApiConfig.PageSize);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<TicketInfo>> result) {
            // Both indicators are stopped because the same task serves refresh and load-more.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            if(result == null || result.getData()==null || result.getData().size()==0 ) {
                CustomToast.show(getString(R.string.hint_NoData));
                // An empty first page clears the list, while an empty later page keeps the rows
                // already shown and is asked for again by the next load-more.
                if(pageindex==1)mListView.setAdapter(null);
                else pageindex--;
            }
            else {
                // For a non-empty result the server message is shown in every case, but rows are
                // appended only when the result flag is true.
                CustomToast.show(result.getMsg());
                if (result.isRt()) {
                    getTicketInfos().addAll(result.getData());
                    setListView();
                }
            }
        }

    }
}
