/*
 * Shows a paged, pull-to-refresh list of paid orders that can be invoiced, lets the user tick
 * orders, and submits an invoice application through a full-screen popup form. onCreate starts two
 * background requests: one fills payOrderDetailInfos page by page and rebuilds the adapter after
 * each page, the other prefills the recipient and drawee fields from the last invoice the user
 * used. The popup copies those fields into its EditTexts and validates them in goToSubmit. It then
 * writes the trimmed values back into the same fields and sends them with the adapter's selected
 * order ids, and a successful reply closes the screen. pageindex, pfsids and the field strings are
 * written on the UI thread and read inside the tasks' doInBackground.
 */
package com.evdelin.billionrelease;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdelin.billionrelease.adapter.TicketDetailAdapter;
import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.PayOrderDetailInfo;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class TicketListForPayOrderActivity extends BaseActivity {
    private ListView mListView;
    RefreshLayout refreshLayout;
    LinearLayout ll_top;
    TextView tv_title;
    Button btn_submit;

    TicketDetailAdapter ticketDetailAdapter;
    /**
     * Every loaded page accumulates here; it is created lazily by getPayOrderDetailInfos and
     * emptied only by goToRefresh.
     */
    ArrayList<PayOrderDetailInfo> payOrderDetailInfos;
    TicketInfo ticketInfo;
    /**
     * One-based page number sent with each list request, raised by load-more and reset to 1 by
     * refresh.
     */
    int pageindex = 1;
    /**
     * First visible row, saved in onPause and before each adapter rebuild so the scroll position
     * can be restored afterwards.
     */
    int firstpos = 0;
    boolean isRefresh = true;
    /**
     * 0 means personal and 1 means enterprise; it decides whether ll_drawee is shown and whether
     * the six drawee fields are checked on submit.
     */
    int type = 0;
    /**
     * Comma-free guesses aside, this holds whatever getSelectPfsids returned at the last
     * successful selection check and is sent as the order list of the application.
     */
    String pfsids = "";
    /**
     * Drawee and recipient values start empty, are filled from the last-used invoice, and are
     * overwritten with the user's input on each submit attempt that passes validation.
     */
    String drawee = "";
    String draweenum = "";
    String draweeaddress = "";
    String draweetel = "";
    String draweebankname = "";
    String draweebanknum = "";
    String rname = "";
    String ridcard = "";
    String rtel = "";
    String raddress = "";

    LinearLayout ll_pop, ll_content, ll_drawee;
    TextView tv_personal, tv_enterprise;
    EditText et_drawee, et_draweenum, et_draweeaddress, et_draweetel, et_draweebankname, et_draweebanknum,
            et_rname, et_ridcard, et_rtel, et_raddress;
    ImageView iv_close;
    Button btn_ok;
    PopupWindow popupWindow;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticketdetail);
        setView();
        setListener();
        // Both requests start at once; on the default AsyncTask executor they run one after the
        // other, list first.
        new PayOrderListForInvoiceRequestTask().execute();
        new GetLastUseInvoiceRequestTask().execute();
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_right = (TextView) findViewById(R.id.titlebar_right);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_right.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("开具发票");
        titlebar_right.setText("已开票");

        ll_top = (LinearLayout) findViewById(R.id.ll_top);
        ll_top.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setVisibility(View.GONE);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setVisibility(View.VISIBLE);

        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //刷新数据
                goToRefresh();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //加载数据
                goToLoadingData();
            }
        });

        mListView = (ListView) findViewById(R.id.listview);
        // A transparent drawable replaces the default divider line between rows.
        mListView.setDivider(getResources().getDrawable(R.drawable.diver_transparent));
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        titlebar_right.setOnClickListener(onClickListener);
        btn_submit.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.titlebar_right:
                    goToTicketList();
                    break;
                case R.id.btn_submit:
                    showPopWindow();
                    break;
            }
        }
    };

    /**
     * The adapter is handed this same list instance, so rows added here become visible after the
     * next setListView.
     */
    public ArrayList<PayOrderDetailInfo> getPayOrderDetailInfos() {
        if (payOrderDetailInfos == null) {
            payOrderDetailInfos = new ArrayList<PayOrderDetailInfo>();
        }
        return payOrderDetailInfos;
    }

    public void goToTicketList() {
        Intent intent = new Intent(this, TicketListActivity.class);
        startActivity(intent);
    }

    public void goToTicket() {
        // Needs an adapter and a non-empty selection string; the selected ids travel to
        // TicketActivity as the "pfsids" extra.
        if (ticketDetailAdapter != null && !ticketDetailAdapter.getSelectPfsids().equals("")) {
            pfsids = ticketDetailAdapter.getSelectPfsids();
            Intent intent = new Intent(this, TicketActivity.class);
            intent.putExtra("pfsids", pfsids);
            startActivity(intent);
        } else {
            CustomToast.show("请选择待开发票的订单！");
        }
    }

    protected void goToLoadingData() {
        // With nothing loaded yet there is no next page to ask for, so only the no-data hint is
        // shown.
        if (getPayOrderDetailInfos().size() == 0) {
            CustomToast.show(this, getString(R.string.hint_NoData));
        } else {
            pageindex++;
            new PayOrderListForInvoiceRequestTask().execute();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saved here and reapplied in onResume, so returning from TicketListActivity keeps the
        // list where it was.
        firstpos = mListView.getFirstVisiblePosition();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mListView.setSelectionFromTop(firstpos, 0);
    }

    /**
     * Starts over from page 1: clears the accumulated rows and detaches the adapter before asking
     * for the first page again.
     */
    public void goToRefresh() {
        isRefresh = true;
        pageindex = 1;
        getPayOrderDetailInfos().clear();
        mListView.setAdapter(null);
        new PayOrderListForInvoiceRequestTask().execute();
    }

    /**
     * Builds a fresh adapter over the whole accumulated list after each page, then scrolls back to
     * the row that was first visible, so appending a page does not jump to the top.
     */
    public void setListView() {
        firstpos = mListView.getFirstVisiblePosition();
        ticketDetailAdapter = new TicketDetailAdapter(this, getPayOrderDetailInfos(), true);
        mListView.setAdapter(ticketDetailAdapter);
        mListView.setSelectionFromTop(firstpos, 0);
        isRefresh = false;
    }

    public void showPopWindow() {
        // The popup and its views are built on the first show only; later shows reuse them and
        // their typed text.
        if (popupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.pop_ticket, null);
            ll_pop = view.findViewById(R.id.ll_pop);
            ll_content = view.findViewById(R.id.ll_content);
            ll_drawee = view.findViewById(R.id.ll_drawee);
            iv_close = view.findViewById(R.id.iv_close);
            tv_personal = view.findViewById(R.id.tv_personal);
            tv_enterprise = view.findViewById(R.id.tv_enterprise);
            et_drawee = view.findViewById(R.id.et_drawee);
            et_draweenum = view.findViewById(R.id.et_draweenum);
            et_draweeaddress = view.findViewById(R.id.et_draweeaddress);
            et_draweetel = view.findViewById(R.id.et_draweetel);
            et_draweebankname = view.findViewById(R.id.et_draweebankname);
            et_draweebanknum = view.findViewById(R.id.et_draweebanknum);
            et_rname = view.findViewById(R.id.et_rname);
            et_ridcard = view.findViewById(R.id.et_ridcard);
            et_rtel = view.findViewById(R.id.et_rtel);
            et_raddress = view.findViewById(R.id.et_raddress);
            btn_ok = view.findViewById(R.id.btn_submit);

            // ll_pop is the full-screen backdrop, so a tap outside the form closes the popup.
            ll_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });
            // An empty listener makes taps inside the form stop here instead of reaching ll_pop
            // and closing the popup.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popupWindow.dismiss();
                }
            });

            // Sized to the whole screen, and focusable so the EditTexts can take keyboard input.
            popupWindow = new PopupWindow(view,
                    ScreenUtils.getInstance().getWidth(),
                    ScreenUtils.getInstance().getHeight(),
                    true);
            popupWindow.setTouchable(true);
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("PopupTouch", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });

            // On older platform versions a PopupWindow needs a background drawable before touches
            // outside it are delivered for dismissal.
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_transparent));
        }
        // Reloads the stored values into the form on every show, so it displays the last-used
        // invoice or the values from the previous submit attempt.
        setTicketInfo();
        // These listeners are assigned on every show and simply replace the previous ones.
        tv_personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 0;
                setTypeView();
            }
        });
        tv_enterprise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                setTypeView();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSubmit();
            }
        });

        // mListView only supplies the window to attach to; the popup is centred on screen.
        popupWindow.showAtLocation(mListView, Gravity.CENTER, 0, 0);
    }

    /**
     * Until the last-used invoice has arrived, ticketInfo is null and the form keeps whatever text
     * it already has.
     */
    public void setTicketInfo() {
        if (ticketInfo != null) {
            et_drawee.setText(drawee);
            et_draweenum.setText(draweenum);
            et_draweeaddress.setText(draweeaddress);
            et_draweetel.setText(draweetel);
            et_draweebankname.setText(draweebankname);
            et_draweebanknum.setText(draweebanknum);
            et_rname.setText(rname);
            et_ridcard.setText(ridcard);
            et_rtel.setText(rtel);
            et_raddress.setText(raddress);
        }
    }

    /**
     * Both tabs are first reset to gray, then only the chosen one is turned blue; for example type
     * 1 highlights tv_enterprise and shows ll_drawee, type 0 highlights tv_personal and hides it.
     */
    protected void setTypeView() {
        tv_personal.setTextColor(getResources().getColor(R.color.gray_d8));
        tv_personal.setBackgroundResource(R.drawable.bk_gray_d8);
        tv_enterprise.setTextColor(getResources().getColor(R.color.gray_d8));
        tv_enterprise.setBackgroundResource(R.drawable.bk_gray_d8);
        switch (type) {
            case 0:
                tv_personal.setTextColor(getResources().getColor(R.color.blue));
                tv_personal.setBackgroundResource(R.drawable.btnbg_bk_blue_c2);
                ll_drawee.setVisibility(View.GONE);
                break;
            case 1:
                tv_enterprise.setTextColor(getResources().getColor(R.color.blue));
                tv_enterprise.setBackgroundResource(R.drawable.btnbg_bk_blue_c2);
                ll_drawee.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Checks run in a fixed order: the four recipient fields, then the six drawee fields only for
     * type 1, then the phone format. The first failure shows its hint and stops, so with type 0 an
     * empty drawee title still passes.
     */
    protected void goToSubmit() {
        if (et_rname.getText().length() == 0) {
            CustomToast.show(this, "请输入收票人姓名！");
        } else if (et_ridcard.getText().length() == 0) {
            CustomToast.show(this, "请输入收票人身份证！");
        } else if (et_rtel.getText().length() == 0) {
            CustomToast.show(this, "请输入收票人手机！");
        } else if (et_raddress.getText().length() == 0) {
            CustomToast.show(this, "请输入收票人地址！");
        } else {
            if (type == 1) {
                if (et_drawee.getText().length() == 0) {
                    CustomToast.show(this, "请输入发票抬头/单位名称！");
                    return;
                } else if (et_draweenum.getText().length() == 0) {
                    CustomToast.show(this, "请输入纳税人识别号！");
                    return;
                } else if (et_draweeaddress.getText().length() == 0) {
                    CustomToast.show(this, "请输入注册地址！");
                    return;
                } else if (et_draweetel.getText().length() == 0) {
                    CustomToast.show(this, "请输入注册电话！");
                    return;
                } else if (et_draweebankname.getText().length() == 0) {
                    CustomToast.show(this, "请输入开户银行！");
                    return;
                } else if (et_draweebanknum.getText().length() == 0) {
                    CustomToast.show(this, "请输入开户行账号！");
                    return;
                }
            }
            // The format check runs only after every required field is non-empty, so an empty
            // phone gets the "required" hint rather than the format hint.
            if (!LocalUtils.checkPhoneNo(et_rtel.getText().toString().trim())) {
                CustomToast.show(this, "请输入正确的联系电话！");
                return;
            }

            // All ten values are copied even for type 0, so hidden drawee fields that were
            // prefilled are still sent with the application.
            rname = et_rname.getText().toString().trim();
            ridcard = et_ridcard.getText().toString().trim();
            rtel = et_rtel.getText().toString().trim();
            raddress = et_raddress.getText().toString().trim();
            drawee = et_drawee.getText().toString().trim();
            draweenum = et_draweenum.getText().toString().trim();
            draweeaddress = et_draweeaddress.getText().toString().trim();
            draweetel = et_draweetel.getText().toString().trim();
            draweebankname = et_draweebankname.getText().toString().trim();
            draweebanknum = et_draweebanknum.getText().toString().trim();

            // The order selection is checked after the values are stored, so if no order is ticked
            // the typed values are kept and shown again the next time the popup opens.
            if (ticketDetailAdapter != null && !ticketDetailAdapter.getSelectPfsids().equals("")) {
                pfsids = ticketDetailAdapter.getSelectPfsids();
                new ApplyInvoiceForOrderRequestTask().execute();
            } else {
                CustomToast.show("请选择待开发票的订单！");
            }
        }
    }

    protected void setItemClickOfList(int position) {

    }

    /**
     * Loads one page of invoiceable orders for the current user and appends it to the shared list.
     */
    class PayOrderListForInvoiceRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<PayOrderDetailInfo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<ArrayList<PayOrderDetailInfo>> doInBackground(String... params) {
            // pageindex is read here on the background thread, at the moment the task runs.
            return HttpDataUtils.PayOrderListForInvoice("" + LocalData.getInstance().getUserInfo().getId(),
                    "" + pageindex, "" + ApiConfig.PageSize);
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<PayOrderDetailInfo>> result) {
            // Both indicators are stopped on every reply, since either a pull-to-refresh or a
            // load-more may have started this task.
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore();
            getlDialog().dismiss();
            // A null reply, missing data or an empty page all count as no data; only on page 1 is
            // the list cleared, so an empty later page keeps the rows already shown.
            if (result == null || result.getData() == null || result.getData().size() == 0) {
                CustomToast.show(getString(R.string.hint_NoData));
                if (pageindex == 1)
                    mListView.setAdapter(null);
            } else {
                // The server message is shown whether or not the reply is successful; rows are
                // appended only when isRt is true.
                CustomToast.show(result.getMsg());
                if (result.isRt()) {
                    getPayOrderDetailInfos().addAll(result.getData());
                    setListView();
                }
            }

        }
    }

    /**
     * Fetches the invoice details the user used last so the popup can be prefilled.
     */
    class GetLastUseInvoiceRequestTask extends AsyncTask<String, Void, BasicData<TicketInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData<TicketInfo> doInBackground(String... params) {
            return HttpDataUtils.GetLastUseInvoice("" + LocalData.getInstance().getUserInfo().getId());
        }

        @Override
        protected void onPostExecute(BasicData<TicketInfo> result) {
            getlDialog().dismiss();
            if (result == null) {
                CustomToast.show(TicketListForPayOrderActivity.this, getString(R.string.hint_NoData));
            } else {
                CustomToast.show(TicketListForPayOrderActivity.this, result.getMsg());
                if (result.isRt()) {
                    // The values are copied into the plain string fields, which setTicketInfo and
                    // the submit request read later.
                    ticketInfo = result.getData();
                    drawee = ticketInfo.getDrawee();
                    draweenum = ticketInfo.getDraweeNum();
                    draweeaddress = ticketInfo.getDraweeAddress();
                    draweetel = ticketInfo.getDraweeTel();
                    draweebankname = ticketInfo.getDraweeBankName();
                    draweebanknum = ticketInfo.getDraweeBankNum();
                    rname = ticketInfo.getReciveName();
                    ridcard = ticketInfo.getReciveIdCard();
                    rtel = ticketInfo.getReciveTel();
                    raddress = ticketInfo.getReciveAddress();
                }
            }
        }
    }

    /**
     * Sends the invoice application for the selected orders with the values stored by goToSubmit.
     */
    class ApplyInvoiceForOrderRequestTask extends AsyncTask<String, Void, BasicData> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getlDialog().show();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // All values are read from the fields when the task runs, so they are the ones
            // goToSubmit stored just before starting it.
            return HttpDataUtils.ApplyInvoiceForOrder("" + LocalData.getInstance().getUserInfo().getId(), pfsids,
                    rname, rtel, raddress, ridcard, drawee, draweenum, draweeaddress, draweetel, draweebankname, draweebanknum);
        }

        @Override
        protected void onPostExecute(BasicData result) {
            getlDialog().dismiss();
            if (result == null) {
                CustomToast.show(TicketListForPayOrderActivity.this, getString(R.string.hint_NoData));
            } else {
                CustomToast.show(TicketListForPayOrderActivity.this, result.getMsg());
                // Only a successful application closes this screen; on failure the message is
                // shown and the list and form stay as they were.
                if (result.isRt()) {
                    finish();
                }
            }
        }
    }
}
