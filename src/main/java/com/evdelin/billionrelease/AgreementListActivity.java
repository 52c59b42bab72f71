/*
 * Lists the current user's contracts in a pull-to-refresh RecyclerView. onCreate builds the title
 * bar, the refresh layout and a list whose adapter is backed by the lazily created contractInfos
 * list, then starts the first GetExtSupplierContractRequestTask. Each pull-down goes through
 * goToRefresh, which starts another task. In onPostExecute, every path closes the refresh
 * animation, and only a non-empty result list is handed to the adapter.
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

import com.evdelin.billionrelease.adapter.ContractListAdapter;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.ContractInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class AgreementListActivity extends BaseActivity {
    RecyclerView mRecyclerView;
    RefreshLayout refreshLayout;
    ArrayList<ContractInfo> contractInfos;
    ContractListAdapter contractListAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recyclerview);
        setView();
        setListener();
        new GetExtSupplierContractRequestTask().execute();
    }

    private void setView() {
        this.titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        this.titlebar.setVisibility(View.VISIBLE);
        this.titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        this.titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        this.titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        this.titlebar_back.setVisibility(View.VISIBLE);
        this.titlebar_right.setVisibility(View.INVISIBLE);
        this.titlebar_name.setVisibility(View.VISIBLE);
        this.titlebar_name.setText("合同查询");

        // 下拉刷新
        refreshLayout = findViewById(R.id.refreshLayout);
        // Load-more is turned off, so new data arrives only through pull-down refresh.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                goToRefresh();
            }
        });

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        DividerItemDecoration divider = new DividerItemDecoration(AgreementListActivity.this, DividerItemDecoration.VERTICAL);
        // Replaces the default divider line with the diver_transparent drawable.
        divider.setDrawable(ContextCompat.getDrawable(AgreementListActivity.this, R.drawable.diver_transparent));
        mRecyclerView.addItemDecoration(divider);
        //设置适配器
        contractListAdapter = new ContractListAdapter(AgreementListActivity.this, getContractInfos());
        mRecyclerView.setAdapter(contractListAdapter);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * Creates the list on first call and returns that same instance afterwards, so callers never
     * receive null.
     */
    public ArrayList<ContractInfo> getContractInfos() {
        if (contractInfos == null) {
            contractInfos = new ArrayList<ContractInfo>();
        }
        return contractInfos;
    }

    public void goToRefresh() {
        refreshLayout.autoRefresh();//此方法能够直接调用refreshlistener重新加载
        new GetExtSupplierContractRequestTask().execute();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    class GetExtSupplierContractRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<ContractInfo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        protected void onPostExecute(BasicData<ArrayList<ContractInfo>> result) {
            // No response object at all: shows the generic no-data hint and closes both the
            // refresh and load-more states so the spinner stops.
            if (result == null) {
                CustomToast.show(AgreementListActivity.this, getString(R.string.hint_GetNoData));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            }
            // The server reported failure, so its own message is shown and the list keeps whatever
            // it showed before.
            if (result.isRt() != true) {
                CustomToast.show(AgreementListActivity.this, result.getMsg());
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
                return;
            } else {
                // Success with a null or empty list shows the empty hint and marks that there is
                // no more data; the adapter is not touched, so earlier items stay visible.
                if (result.getData() == null || result.getData().size() == 0) {
                    CustomToast.show(AgreementListActivity.this, getString(R.string.hint_NoData));
                    refreshLayout.finishRefresh();
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }else{
                    // A non-empty list is given to the adapter's refresh method, and the refresh
                    // animation is then ended.
                    contractListAdapter.refresh(result.getData());
                    refreshLayout.finishRefresh();
                }
            }
        }

        @Override
        protected BasicData<ArrayList<ContractInfo>> doInBackground(String... param) {
            // Requests contracts by the logged-in user's id, converted to a string.
            return HttpDataUtils.GetExtSupplierContract(LocalData.getInstance().getUserInfo().getId() + "");
        }
    }
}
