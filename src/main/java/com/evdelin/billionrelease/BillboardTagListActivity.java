/*
 * Shows AdTagInfo entries in a grid, titled "other positions" for maintype 1 (the default) or
 * "other carriers" for maintype 2. onCreate reads maintype and the user's PName and CName, builds
 * the title bar, and then starts BillboardTagListRequestTask. That task fetches the tags off the
 * main thread and, on a non-empty reply, replaces the list and attaches a new adapter. The back
 * button is the only click handled.
 */
package com.evdelin.billionrelease;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.BillboardTagAdapter;
import com.evdelin.billionrelease.model.AdTagInfo;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;

import java.util.ArrayList;

/**
 * @Description: 其他位置
 */
public class BillboardTagListActivity extends BaseActivity {
    TextView title;
    GridView gv;
    ArrayList<AdTagInfo> adTagInfos;
    BillboardTagAdapter billboardTagAdapter;
    /**
     * Any value other than 2 keeps the "other positions" titles; the value is also sent in the
     * request as a string.
     */
    int maintype = 1;
    /**
     * Read once in initData, so later changes to the user info are not seen by the request.
     */
    String currentPName = "";
    String currentCName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billboardtaglist);
        initData();
        setView();
        setListener();
        new BillboardTagListRequestTask().execute();
    }

    private void initData() {
        // Falls back to 1 when the extra is missing.
        maintype = getIntent().getIntExtra("maintype", 1);
        currentPName = LocalData.getInstance().getUserInfo().getPName();
        currentCName = LocalData.getInstance().getUserInfo().getCName();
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
        titlebar_name.setText("其他位置");
        title = (TextView) findViewById(R.id.title);
        title.setText("其他位置");
        if (maintype == 2) {
            titlebar_name.setText("其他载体");
            title.setText("其他载体");
        }
        gv = (GridView) findViewById(R.id.gv);
        // The transparent selector hides the grid's default press highlight.
        gv.setSelector(getResources().getDrawable(R.drawable.bg_transparent));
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

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created lazily so the task can fill it before setListView; the adapter gets this same list
     * instance.
     */
    public ArrayList<AdTagInfo> getAdTagInfos() {
        if (adTagInfos == null) {
            adTagInfos = new ArrayList<>();
        }
        return adTagInfos;
    }

    /**
     * Builds a new adapter on each call over the shared list, passing false as its third argument.
     */
    public void setListView() {
        billboardTagAdapter = new BillboardTagAdapter(this, getAdTagInfos(), false);
        gv.setAdapter(billboardTagAdapter);
    }

    class BillboardTagListRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<AdTagInfo>>> {
        @Override
        protected void onPostExecute(BasicData<ArrayList<AdTagInfo>> result) {
            // The dialog shown in onPreExecute is dismissed before either branch, so it also
            // closes on an empty reply.
            getlDialog().dismiss();
            // A null reply, null data or an empty list all show the no-data toast and leave the
            // grid as it was, which is empty on the first load.
            if (result == null || result.getData() == null
                    || result.getData().size() == 0) {
                CustomToast.show(BillboardTagListActivity.this, getString(R.string.hint_NoData));
            } else {
                // Clearing before addAll makes a repeated load replace the entries rather than
                // append to them.
                getAdTagInfos().clear();
                getAdTagInfos().addAll(result.getData());
                setListView();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<AdTagInfo>> doInBackground(String... params) {
            // Uses only values fixed in initData, so the request matches this screen's maintype; a
            // null return is handled in onPostExecute.
            return HttpDataUtils.BillboardTagList(currentPName, currentCName, "", maintype + "", "0");
        }

    }

}
