/*
 * Drives a billboard list and its "buy" flow: each row shows a billboard's name, price per pay
 * period, stars, up to two tags and count, and its buy button starts
 * PayOrderSelectTimeRequestTask. When that request succeeds, the returned send dates refill
 * resourceSendDateInfos, the date adapter is dropped, and showBillBoardTimePopWindow opens a
 * reusable full-screen popup for choosing quantity and periods. Quantity edits are written back to
 * the row's SiteInfo and pushed to VaildYearDateAdapter through setDateList. Confirm checks the
 * minimum quantity and cycle, turns the chosen "start~end" entries into JSON and runs
 * AddUserCartRequestTask, which broadcasts a cart refresh on success. Both tasks share one lazily
 * built ProgressDialog.
 */
package com.evdelin.billionrelease.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.UserTimeJsonInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.evdelin.billionrelease.util.ScreenUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Rows are inflated from lv_item_home. The popup views and the date adapter are fields, so a
 * single popup instance serves every row.
 */
public class SiteAdapter extends BaseRecyclerAdapter<SiteInfo> {

    Context mContext;
    /**
     * Message code that mHandler acts on; messages with any other what are ignored.
     */
    public static int EDIT_OK = 100;
    /**
     * One list instance, passed to the date adapter when it is built and later refilled in place
     * by clear and addAll.
     */
    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
    /**
     * Set to null after each successful date request, so setDateList builds a fresh adapter, and
     * thus a fresh selection, for each billboard opened.
     */
    VaildYearDateAdapter vaildYearDateAdapter;
    /**
     * Anchor view for showAtLocation when the popup is shown.
     */
    RecyclerView mRecyclerView;
    ProgressDialog progressDialog;

    /**
     * Built on first use. Both request tasks show and dismiss this same dialog, which can be
     * cancelled with Back but not by touching outside it.
     */
    public ProgressDialog getProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, ProgressDialog.THEME_HOLO_LIGHT);
            progressDialog.setMessage("加载中...");
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        return progressDialog;
    }

    /**
     * The context inflates the popup, loads images, shows toasts and sends the broadcast. The
     * RecyclerView is only used to anchor the popup.
     */
    public SiteAdapter(Context context, ArrayList<SiteInfo> dlist, RecyclerView recyclerView) {
        super(dlist, R.layout.lv_item_home);
        this.mContext = context;
        this.mRecyclerView = recyclerView;
    }


    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final SiteInfo model, final int position) {
        // Maps the pay mode to the unit shown after the price; any value other than Day, Week,
        // Month or Year leaves the unit empty.
        String payMode = model.getPayMode();
        String unit = "";
        if (payMode.equals("Day")) {
            unit = "天";
        } else if (payMode.equals("Week")) {
            unit = "周";
        } else if (payMode.equals("Month")) {
            unit = "月";
        } else if (payMode.equals("Year")) {
            unit = "年";
        }

        // No tags gives an empty label, one tag gives its name, and two or more give only the
        // first two joined by a bar, e.g. "A|B".
        String shoptag = "";
        if (model.getTaginfo().size() == 1) {
            shoptag = model.getTaginfo().get(0).getTageName();
        } else if (model.getTaginfo().size() >= 2) {
            shoptag = model.getTaginfo().get(0).getTageName() + "|" + model.getTaginfo().get(1).getTageName();
        }


        // The price is money converted by LocalUtils.changeF2Y followed by the unit, e.g.
        // "<amount>元/月" for Month. The text of tv_enter is cleared because that view only shows
        // the buy icon set below.
        holder.text(R.id.tv_title, model.getBillboardName())
                .text(R.id.tv_score, "" + LocalUtils.changeF2Y(model.getMoney()) + "元/" + unit)
                .rating(R.id.ratingBar, model.getStars())
                .text(R.id.tv_sales, shoptag)
                .text(R.id.tv_certification, "广告牌数量：" + model.getNum())
                .text(R.id.tv_enter, "")
        ;

        Glide.with(mContext).load(model.getPhoto()).apply(App.options).into((ImageView) holder.getView(R.id.iv_logo));
        holder.getView(R.id.tv_enter).setBackgroundResource(R.mipmap.icon_buy);
        holder.getView(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row position is passed as a string so the task can reopen the popup for this
                // exact item once the dates arrive. bnum is the item's minimum buy quantity.
                String bid = "" + model.getId();
                String bnum = "" + model.getMinBuyNum();
                new PayOrderSelectTimeRequestTask().execute(position + "", bid, bnum);
            }
        });
    }


    public LinearLayout ll_pop;
    public LinearLayout ll_content;
    public PopupWindow pop_time;
    public TextView tv_maxnum;
    public TextView tv_billboardname;
    public TextView tv_loc;
    public ImageView iv_logo;
    public ImageView iv_subtract;
    public ImageView iv_add;
    public EditText et_buy_number;
    public TextView tv_cycle;
    public ListView lv;
    public ImageView iv_close;
    public TextView tv_selectDate;
    public TextView tv_unavailableDate;
    public Button btn_confirm;
    /**
     * Holds the watcher added by the latest showBillBoardTimePopWindow call, so the next call can
     * remove it.
     */
    TextWatcher buyNumWatcher;

    /**
     * Must run after resourceSendDateInfos holds this billboard's dates. The request task calls it
     * only in that state.
     */
    public void showBillBoardTimePopWindow(final int pos, final String bid, final String bnum) {
        // Views and the PopupWindow are built once and reused. Only their content and the
        // per-billboard listeners change on later calls.
        if (pop_time == null) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_numdate, null);
            ll_pop = view.findViewById(R.id.ll_pop);
            ll_content = view.findViewById(R.id.ll_content);
            tv_maxnum = view.findViewById(R.id.tv_maxnum);
            tv_billboardname = view.findViewById(R.id.tv_billboardname);
            tv_loc = view.findViewById(R.id.tv_loc);
            iv_logo = view.findViewById(R.id.iv_logo);
            iv_subtract = view.findViewById(R.id.iv_subtract);
            et_buy_number = view.findViewById(R.id.et_buy_number);
            iv_add = view.findViewById(R.id.iv_add);
            tv_cycle = view.findViewById(R.id.tv_cycle);
            lv = view.findViewById(R.id.lv);
            iv_close = view.findViewById(R.id.iv_close);
            tv_selectDate = view.findViewById(R.id.tv_selectDate);
            tv_unavailableDate = view.findViewById(R.id.tv_unavailableDate);
            btn_confirm = view.findViewById(R.id.btn_confirm);
            // A tap on the outer layer closes the popup but keeps the selected dates.
            ll_pop.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop_time.dismiss();
                }
            });
            // Registering a listener makes ll_content clickable, so it consumes taps on the
            // content area and they do not count as taps on the outer layer.
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            // The close icon clears the selected dates before dismissing.
            iv_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vaildYearDateAdapter.getSelectDates().clear();
                    vaildYearDateAdapter.notifyDataSetChanged();
                    pop_time.dismiss();
                }
            });

            // Sized to the full screen from ScreenUtils. The last argument makes the popup
            // focusable, so the quantity field can receive typing.
            pop_time = new PopupWindow(view, ScreenUtils.getInstance().getWidth(), ScreenUtils.getInstance().getHeight(), true);
            pop_time.setTouchable(true);
            pop_time.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    Log.i("SiteAdapter", "onTouch : ");
                    return false;
                    // 这里如果返回true的话，touch事件将被拦截
                    // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                }
            });


            pop_time.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_transparent));
        }
        // Order matters here. setBillboardView resets the quantity to getMinBuyNum and writes it
        // into et_buy_number, so setDateList reads that minimum and not the text left from the
        // previous billboard.
        // The watcher of the billboard opened before goes first, so the count shown below stays
        // with this one; it is replaced, not kept beside the new one.
        et_buy_number.removeTextChangedListener(buyNumWatcher);
        setBillboardView(pos);
        setDateList(pos, et_buy_number.getText().toString());

        // setOnClickListener replaces the old listener, so these clicks always act on the pos and
        // bid of the billboard shown now.
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity lives on the SiteInfo item, not in the field. Writing the text also
                // fires buyNumWatcher, which writes the same number back 800 ms later.
                int num = getItem(pos).getBillboardNum();
                num++;
                getItem(pos).setBillboardNum(num);
                et_buy_number.setText("" + num);
                setDateList(pos, et_buy_number.getText().toString());
            }
        });
        iv_subtract.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = getItem(pos).getBillboardNum();
                // Stops at the minimum buy quantity, e.g. with a minimum of 2, a quantity of 2
                // only shows the toast.
                if (num > getItem(pos).getMinBuyNum()) {
                    num--;
                    getItem(pos).setBillboardNum(num);
                    et_buy_number.setText("" + num);
                    setDateList(pos, et_buy_number.getText().toString());
                } else {
                    CustomToast.show(mContext, "数量不能再减少了");
                }
            }
        });
        et_buy_number.addTextChangedListener(buyNumWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, final int start, int before, int count) {
                //过800ms发送消息
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Message message = new Message();
                        message.what = EDIT_OK;
                        Bundle bundle = new Bundle();
                        bundle.putString("pos", pos + "");
                        bundle.putString("num", et_buy_number.getText().toString().trim());
                        message.setData(bundle);
                        mHandler.sendMessage(message);
                    }
                };
                // Each call builds a new Runnable, and the one removed here is that new instance.
                mHandler.removeCallbacks(runnable);
                mHandler.postDelayed(runnable, 800);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typed quantities are not checked while editing, so the minimum is enforced here,
                // e.g. an empty field leaves the quantity at 0 and is rejected.
                if (getItem(pos).getBillboardNum() < getItem(pos).getMinBuyNum()) {
                    CustomToast.show("输入的最小数量不能小于" + getItem(pos).getMinBuyNum() + "！");
                    return;
                }
                // When only one cycle is needed, a start date chosen without an end date is added
                // to the selection as one cycle.
                if (getItem(pos).getMinBuyCycle() == 1) {
                    //算是选了一个周期
                    if (vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {
                        CustomToast.show("选择的最小周期不能小于" + getItem(pos).getMinBuyCycle() + "！");
                        return;
                    } else if (!vaildYearDateAdapter.getStartDate().equals("") && vaildYearDateAdapter.getEndDate().equals("")) {
                        vaildYearDateAdapter.getSelectDates().add(vaildYearDateAdapter.getStartDate());
                    }
                }
                // Example: a minimum cycle of 3 with two selected entries shows the toast and
                // keeps the popup open.
                if (vaildYearDateAdapter.getSelectDates().size() < getItem(pos).getMinBuyCycle()) {
                    CustomToast.show("选择的最小周期不能小于" + getItem(pos).getMinBuyCycle() + "！");
                    return;
                }
                // The popup closes before the cart request, so a failed request needs a new tap on
                // the row to retry.
                pop_time.dismiss();
                String timeJson = "";

                ArrayList<UserTimeJsonInfo> userTimeJsonInfos = new ArrayList<>();
                // Only entries containing "~" become periods, split into start and end. Other
                // entries are counted above but left out of the JSON.
                for (String s : vaildYearDateAdapter.getSelectDates()) {
                    if (s.contains("~")) {
                        String[] dates = s.split("~");
                        UserTimeJsonInfo userTimeJsonInfo = new UserTimeJsonInfo();
                        userTimeJsonInfo.setStartDate(dates[0]);
                        userTimeJsonInfo.setEndDate(dates[1]);
                        userTimeJsonInfos.add(userTimeJsonInfo);
                    }
                }
                //当时间段列表不为空时，转json，若为空则不传
                if (userTimeJsonInfos.size() > 0) {
                    Gson gson = new Gson();
                    timeJson = gson.toJson(userTimeJsonInfos);
                }
                // Sends the billboard id, the quantity stored on the item, and the JSON, which is
                // an empty string when no period was built.
                new AddUserCartRequestTask().execute(bid, getItem(pos).getBillboardNum() + "", timeJson);
            }
        });
        // Shown at the bottom of the anchor's window. With full-screen size, the popup covers the
        // screen.
        pop_time.showAtLocation(mRecyclerView, Gravity.BOTTOM, 0, 0);
    }


    /**
     * Fills the header of the popup and resets the item's quantity to its minimum, which the code
     * after it relies on.
     */
    public void setBillboardView(final int pos) {
        // Shows the allowed range as minimum to the billboard count, e.g. "可投放数量2-10".
        tv_maxnum.setText("可投放数量" + getItem(pos).getMinBuyNum() + "-" + getItem(pos).getNum());
        tv_billboardname.setText(getItem(pos).getBillboardName());
        tv_loc.setText(getItem(pos).getAddress());
        Glide.with(mContext).load(getItem(pos).getPhoto()).apply(App.options_logo).into(iv_logo);
        getItem(pos).setBillboardNum(getItem(pos).getMinBuyNum());
        et_buy_number.setText("" + getItem(pos).getBillboardNum());
        String payMode = getItem(pos).getPayMode();
        String unit = "";
        if (payMode.equals("Day")) {
            unit = "天";
        } else if (payMode.equals("Week")) {
            unit = "周";
        } else if (payMode.equals("Month")) {
            unit = "月";
        } else if (payMode.equals("Year")) {
            unit = "年";
        }
        // Uses the same pay-mode units as the list rows, e.g. "(最小投放周期为3月)" for Month with a
        // minimum of 3.
        tv_cycle.setText("(最小投放周期为" + getItem(pos).getMinBuyCycle() + unit + ")");
    }


    /**
     * Created lazily so the date adapter and the request task always share one list.
     */
    public ArrayList<ResourceSendDateInfo> getResourceSendDateInfos() {
        if (resourceSendDateInfos == null) {
            resourceSendDateInfos = new ArrayList<>();
        }
        return resourceSendDateInfos;
    }


    /**
     * Quantity text "" or "0" counts as 0. Other text is parsed as an integer, e.g. "05" becomes
     * 5.
     */
    public void setDateList(int pos, String snum) {
        int changeNum = 0;
        if (!snum.equals("") && !snum.equals("0")) {
            changeNum = Integer.valueOf(snum);
        }
        // The first call after the adapter is reset builds it on the shared date list and the two
        // summary views. Later calls only update the quantity and redraw.
        if (vaildYearDateAdapter == null) {
            vaildYearDateAdapter = new VaildYearDateAdapter(getResourceSendDateInfos(), changeNum, tv_selectDate, tv_unavailableDate);
            lv.setAdapter(vaildYearDateAdapter);
        } else {
            vaildYearDateAdapter.setNum(changeNum);
            vaildYearDateAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 发送购物车界面刷新广播-type=BOARDCAST_REFRESH_SHOPPINGCHAT
     */
    public void sendBoardCast() {
        // Implicit broadcast on the action "BOARDCAST_REFRESH". The type extra tells receivers
        // which screen should refresh.
        Intent intent = new Intent("BOARDCAST_REFRESH");
        intent.putExtra("type", "BOARDCAST_REFRESH_SHOPPINGCHAT");
        mContext.sendBroadcast(intent);
    }


    /**
     * Takes the row position, billboard id and minimum quantity as strings, in that order. They
     * are kept in fields because onPostExecute needs them to open the popup.
     */
    class PayOrderSelectTimeRequestTask extends AsyncTask<String, Void, BasicData<ArrayList<ResourceSendDateInfo>>> {
        String pos = "";
        String bid = "";
        String bnum = "";

        @Override
        protected BasicData<ArrayList<ResourceSendDateInfo>> doInBackground(String... params) {
            pos = params[0];
            bid = params[1];
            bnum = params[2];
            // The user id comes from the stored login info and is sent as a string.
            return HttpDataUtils.PayOrderSelectTime(LocalData.getInstance().getUserInfo().getId() + "", bid, bnum);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().show();
        }

        @Override
        protected void onPostExecute(BasicData<ArrayList<ResourceSendDateInfo>> data) {
            getProgressDialog().dismiss();
            if (data == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
            } else {
                // The server's message is shown whether or not the request succeeded.
                CustomToast.show(mContext, data.getMsg());
                if (data.isRt()) {
                    getResourceSendDateInfos().clear();
                    getResourceSendDateInfos().addAll(data.getData());
                    // Dropping the adapter makes setDateList build a new one for the dates just
                    // loaded, so nothing selected for an earlier billboard carries over.
                    vaildYearDateAdapter = null;
                    showBillBoardTimePopWindow(Integer.valueOf(pos), bid, bnum);
                }
            }
        }
    }


    /**
     * Takes the billboard id, quantity and period JSON in that order.
     */
    class AddUserCartRequestTask extends AsyncTask<String, Void, BasicData> {
        String bid = "";
        String num = "";
        String json = "";

        @Override
        protected BasicData doInBackground(String... params) {
            bid = params[0];
            num = params[1];
            json = params[2];
            return HttpDataUtils.AddUserCart(LocalData.getInstance().getUserInfo().getId() + "", bid, num, json);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            getProgressDialog().show();
        }

        @Override
        protected void onPostExecute(BasicData data) {
            getProgressDialog().dismiss();
            if (data == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
            } else {
                CustomToast.show(mContext, data.getMsg());
                // Only a successful add triggers the cart refresh broadcast.
                if (data.isRt()) {
                    sendBoardCast();
                }
            }
        }
    }


    /**
     * Receives the delayed quantity messages from buyNumWatcher on the thread that created the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (EDIT_OK == msg.what) {
                // The position travels as a string in the bundle and is parsed back to find the
                // item.
                int pos = Integer.valueOf(msg.getData().getString("pos"));
                String num = msg.getData().getString("num");
                int changeNum = 0;
                if (!num.equals("") && !num.equals("0")) {
                    changeNum = Integer.valueOf(num);
                }
                // Stores the typed quantity on the item even when it is below the minimum. The
                // confirm button checks the minimum later.
                getItem(pos).setBillboardNum(changeNum);
                setDateList(pos, et_buy_number.getText().toString());
            }
        }
    };

}
