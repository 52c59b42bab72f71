/*
 * Binds OrderInfo rows into list items and picks each row's layout, status label and action
 * buttons from an effective state. That state is the order's own state, or the first supplier
 * sub-order's state when the order's state is 0. The constructor always turns on merge mode, so
 * the adapter also drives a select-all row and a merge button supplied by the host screen;
 * selection lives in the isSelect flag of each row's first sub-order. Action clicks either start
 * an activity with order or sub-order ids as extras, or ask for confirmation and then run one of
 * the inner AsyncTask classes. Each task calls HttpDataUtils in the background, shows the server
 * message, updates or removes rows and may send a BOARDCAST_REFRESH broadcast. Listeners on the
 * shared select-all row and merge button are replaced on every bind, and isSelectAll is state
 * shared by all rows.
 */
package com.evdelin.billionrelease.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.CommentActivity;
import com.evdelin.billionrelease.CommentInfoActivity;
import com.evdelin.billionrelease.DesginActivity;
import com.evdelin.billionrelease.OrderDetailActivity;
import com.evdelin.billionrelease.PayActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.UploadResActivity;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.BasicData;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderMergeAdapter extends BaseRecyclerAdapter<OrderInfo> {

    /**
     * Used to start activities, build dialogs, load images with Glide, show toasts and send
     * broadcasts.
     */
    Context mContext;
    /**
     * Picks the first-sub-order state that select-all and merge work on (2 targets 4, 3 targets 6,
     * 4 targets 19) and the merge button text; 0 hides the select-all row and the per-row select
     * icons.
     */
    int orderListState = 0;
    /**
     * Replaced with a new LogoAdapter each time a state-1 row binds, so the field only refers to
     * the most recent one.
     */
    LogoAdapter logoAdapter;
    Button btnMerge;
    /**
     * Set to true in the constructor and never cleared in this class, so every merge-mode branch
     * below runs.
     */
    boolean isMegre = false;
    /**
     * Flipped by the select-all row; every bind redraws the select-all icon from it, so all rows
     * show the same value.
     */
    boolean isSelectAll = false;
    ImageView ivSelectAll;
    LinearLayout llSelectAll;

    /**
     * The select-all row, its icon and the merge button belong to the host layout; this adapter
     * only changes their visibility, icon, text and click listeners.
     */
    public OrderMergeAdapter(Context mContext, ArrayList<OrderInfo> dataList, int orderListState, LinearLayout llSelectAll, ImageView ivSelectAll, Button btnMerge) {
        super(dataList, R.layout.lv_item_order);
        this.mContext = mContext;
        this.orderListState = orderListState;
        this.llSelectAll = llSelectAll;
        this.ivSelectAll = ivSelectAll;
        this.btnMerge = btnMerge;
        isMegre = true;
    }

    @Override
    protected void onBindViewHolder(final SmartViewHolder holder, final OrderInfo item, final int position) {

        // The effective state that drives the layout branch, the label and the buttons below.
        int state = item.getState();

        // Example: order state 0 whose first sub-order has state 4 is handled as state 4; with no
        // sub-orders the state stays 0, no switch case matches and the label is empty.
        if (state == 0 && item.getPayorderforsupplierlst().size() != 0) {
            state = item.getPayorderforsupplierlst().get(0).getState();
        }

        // Unpaid orders (state 1) show a combined card: the sub-order count, the creation time
        // with its 'T' separator turned into a space, the order total converted by
        // LocalUtils.changeF2Y, and a grid of logos instead of the single-site info block.
        if (state == 1) {
            holder.imageRes(R.id.iv_tag, R.mipmap.icon_multi)
                    .text(R.id.tv_tag, "共有" + item.getPayorderforsupplierlst().size() + "个广告牌")
                    .text(R.id.tv_time, item.getCreateTime().replace("T"," "))
                    .text(R.id.tv_total, "¥" + LocalUtils.changeF2Y(item.getPayOrderMoney()))
                    .gone(R.id.ll_info)
                    .visible(R.id.gv);

            // Collects one photo per sub-order, in list order, to feed the logo grid.
            ArrayList<String> list = new ArrayList<>();
            if (item.getPayorderforsupplierlst().size() > 0) {

                for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) list.add(info.getPhoto());
            }

            logoAdapter = new LogoAdapter(list);
            ((GridView) holder.getView(R.id.gv)).setAdapter(logoAdapter);
            // A state-1 row hides the shared select-all row; because that row is shared, its
            // visibility follows whichever row was bound last.
            if(isMegre)
            {
                llSelectAll.setVisibility(View.GONE);
            }
        } else if (item.getPayorderforsupplierlst().size() > 0) {
            PayOrderForSupplierInfo info = item.getPayorderforsupplierlst().get(0);

            holder.imageRes(R.id.iv_tag, R.mipmap.icon_ad)
                    .text(R.id.tv_tag, info.getShopName())
                    .text(R.id.tv_time, info.getCreateTime().replace("T"," "))
                    .text(R.id.tv_title, info.getBillboardName())
                    .text(R.id.tv_loc, info.getAddress())
                    .text(R.id.tv_subtitle, "数量：" + info.getBillboardNum())
                    .text(R.id.tv_total, "¥" + LocalUtils.changeF2Y(info.getPayOrderForSupplierMoney()))
                    .gone(R.id.gv)
                    .visible(R.id.ll_info);

            Glide.with(mContext).load(info.getLogoImg()).apply(App.options).into((ImageView) holder.getView(R.id.iv_logo));

            // Shows the shared select-all row again; the check just below hides it whenever
            // orderListState is 0, whatever the row.
            if(isMegre)
            {
                llSelectAll.setVisibility(View.VISIBLE);
            }
        }

        if(orderListState ==0 && isMegre)
        {
            llSelectAll.setVisibility(View.GONE);
        }

        // Holders are recycled, so every action button is hidden and the design button text is
        // reset first; otherwise buttons or the state-19 label from an earlier row would stay on
        // this one.
        holder.gone(R.id.tv_pay).gone(R.id.tv_cancel).gone(R.id.tv_upload)
                .gone(R.id.tv_comment).gone(R.id.tv_modifyRes)
                .gone(R.id.tv_confirmEffect).gone(R.id.tv_viewDesgin).text(R.id.tv_viewDesgin, "查看设计稿")
                .gone(R.id.tv_confirmPay).gone(R.id.tv_delayfinish);

        // States not listed below, such as 0 or 2, keep an empty label and no action buttons.
        String stateText = "";
        switch (state) {
            case 1:
                stateText = "待付款";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_pay);
                break;
            case 3:
                stateText = "待审核凭证支付";
                break;
            case 4:
                stateText = "待上传素材";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_upload);

                // The select icon appears only for states 4, 6 and 19, the same states the merge
                // button acts on, and never when orderListState is 0.
                if(isMegre &&orderListState != 0) holder.visible(R.id.iv_select);
                break;
            case 5:
                stateText = "待上传设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes);
                break;
            case 6:
                stateText = "待确认设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes).visible(R.id.tv_viewDesgin).visible(R.id.tv_confirmEffect);

                if(isMegre && orderListState != 0) holder.visible(R.id.iv_select);
                break;
            case 9:
                stateText = "订单已完成";
                if (item.getPayorderforsupplierlst().size() > 0) {
                    String s = "去评价";
                    // The comment button text depends on whether the first sub-order already has a
                    // comment; the click handler below uses the same flag to choose the screen.
                    if (item.getPayorderforsupplierlst().get(0).isOrderComment()) {
                        s = "查看评价";
                    }
                    holder.visible(R.id.tv_comment).text(R.id.tv_comment, s);
                }
                break;
            case 19:
                stateText = "待确认订单";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_confirmPay)
                        .visible(R.id.tv_viewDesgin).text(R.id.tv_viewDesgin, "查看反馈");
                if (item.getPayorderforsupplierlst().size() > 0) {
                    // Until the first sub-order's finish time has been delayed, the delay button
                    // is offered; after that, the label shows the automatic confirmation time
                    // instead.
                    if (!item.getPayorderforsupplierlst().get(0).isDelayFinishTime()) {
                        holder.visible(R.id.tv_delayfinish);
                    } else {
                        stateText = "待确认订单\n[将于" + item.getPayorderforsupplierlst().get(0).getFinishTime() + "自动确认]";
                    }
                }

                if(isMegre && orderListState != 0) holder.visible(R.id.iv_select);
                break;
            case 11:
                stateText = "订单已取消";
                break;
            case 12:
                stateText = "订单已取消";
                break;
            case 7:
                stateText = "订单已取消";
                break;
            case 8:
                stateText = "订单取消待确认";
                break;
            case 10:
                stateText = "订单已过期";
                break;
            case 15:
                stateText = "凭证支付审核未通过";
                break;
            case 17:
                stateText = "待重新设计";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes).visible(R.id.tv_viewDesgin);
                break;
            case 18:
                stateText = "设计稿已确认";
                holder.visible(R.id.tv_cancel);
                break;
        }
        holder.text(R.id.tv_state, stateText);

        // The dot is hidden by default and shown only when the first sub-order is flagged
        // isResendResource.
        holder.gone(R.id.iv_dot);
        if(item.getPayorderforsupplierlst().size() != 0) {
            if (item.getPayorderforsupplierlst().get(0).isResendResource()) {
                holder.visible(R.id.iv_dot);
            }
        }


        // 设置合并按钮文字
        if(isMegre) {
            // Sets the merge button text for the current list state; any other value leaves its
            // text unchanged.
            switch (orderListState) {
                case 2://待上传素材
                    btnMerge.setText("合并上传");
                    break;
                case 3://待确认稿件
                    btnMerge.setText("合并确认");
                    break;
                case 4://待确认
                    btnMerge.setText("合并确认");
                    break;
            }
        }



        // Payment works on the whole order, so the parent order id is passed.
        holder.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("orderId", item.getId());
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                (new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请确认是否取消订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The loop overwrites orderid, so the last sub-order's order id is sent,
                        // while pids joins every sub-order id with '|' (ids 11 and 12 give
                        // "11|12"); the task receives the row position, orderid, pids and target
                        // state "8".
                        String orderid = "";
                        String pids = "";
                        for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                            orderid = "" + info.getOrderId();
                            pids = pids.equals("") ? ("" + info.getId()) : pids + "|" + info.getId();
                        }
                        new UpdatePayOrderStateRequestTask().execute("" + position, orderid, pids, "8");
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        holder.getView(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, UploadResActivity.class);

                // Each iteration overwrites orderId, supplierid and content, so the last
                // sub-order's values are sent; porderids joins all sub-order ids with commas (11
                // and 12 give "11,12"), whereas the server tasks use '|'.
                String porderids = "";
                for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                    intent.putExtra("orderId", info.getOrderId());
                    intent.putExtra("supplierid", info.getSupplierId());
                    intent.putExtra("content", info.getSupplierContent());
                    porderids = porderids.equals("") ? ("" + info.getId()) : porderids + "," + info.getId();
                }
                intent.putExtra("porderids", porderids);

                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // An existing comment opens CommentInfoActivity with the first sub-order's id;
                // otherwise CommentActivity gets the comma-joined ids, the last sub-order's order
                // id and the first sub-order serialized as JSON.
                if (item.getPayorderforsupplierlst().size() > 0) {
                    if (item.getPayorderforsupplierlst().get(0).isOrderComment()) {
                        Intent intent = new Intent(mContext, CommentInfoActivity.class);
                        if (item.getPayorderforsupplierlst().size() > 0)
                            intent.putExtra("poid", item.getPayorderforsupplierlst().get(0).getId());

                        mContext.startActivity(intent);
                    } else {

                        Intent intent = new Intent(mContext, CommentActivity.class);
                        String porderids = "";
                        if (item.getPayorderforsupplierlst().size() > 0) {
                            for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                                intent.putExtra("orderId", info.getOrderId());
                                porderids = porderids.equals("") ? ("" + info.getId()) : porderids + "," + info.getId();
                            }
                            intent.putExtra("porderids", porderids);
                            intent.putExtra("info", new Gson().toJson(item.getPayorderforsupplierlst().get(0)));
                        }
                        mContext.startActivity(intent);
                    }
                }
            }
        });

        holder.getView(R.id.tv_modifyRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the upload button, orderId here is the parent order's id; the first
                // sub-order's resource info is passed as JSON in json_res.
                Intent intent = new Intent(mContext, UploadResActivity.class);
                intent.putExtra("orderId", item.getId());

                String porderids = "";
                for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                    intent.putExtra("supplierid", info.getSupplierId());
                    intent.putExtra("content", info.getSupplierContent());
                    porderids = porderids.equals("") ? ("" + info.getId()) : porderids + "," + info.getId();
                }
                intent.putExtra("porderids", porderids);

                intent.putExtra("json_res", new Gson().toJson(item.getPayorderforsupplierlst().get(0).getResInfo()));
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_confirmEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without any uploaded design URL the dialog is not shown; a toast is shown and
                // nothing is sent.
                if (item.getPayorderforsupplierlst().get(0).getDesginUrl().size() == 0) {
                    CustomToast.show(mContext, "设计稿还未上传，无法确认效果！");
                    return;
                }

                (new android.app.AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请确认是否同意该设计稿效果？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String orderid = "";
                        String pids = "";
                        for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                            orderid = "" + info.getOrderId();
                            pids = pids.equals("") ? ("" + info.getId()) : pids + "|" + info.getId();
                        }
                        // Confirming the design moves the sub-orders to state "18"; after a
                        // successful request the task maps this value to broadcast type 6.
                        new UpdatePayOrderStateRequestTask().execute("" + position, orderid, pids, "18");
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        holder.getView(R.id.tv_viewDesgin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // DesginActivity gets type 0 for states 6 and 17, type 1 for state 19, and no type
                // extra for any other state.
                if (item != null && item.getPayorderforsupplierlst().size() != 0) {
                    Intent intent = new Intent(mContext, DesginActivity.class);
                    if (item.getPayorderforsupplierlst().get(0).getState() == 6 || item.getPayorderforsupplierlst().get(0).getState() == 17) {
                        intent.putExtra("type", 0);
                    } else if (item.getPayorderforsupplierlst().get(0).getState() == 19) {
                        intent.putExtra("type", 1);
                    }

                    intent.putExtra("info", new Gson().toJson(item.getPayorderforsupplierlst().get(0)));
                    mContext.startActivity(intent);
                }
            }
        });


        holder.getView(R.id.tv_confirmPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                (new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请是否确认订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String orderid = "";
                        String pids = "";
                        for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                            orderid = "" + info.getOrderId();
                            pids = pids.equals("") ? ("" + info.getId()) : pids + "|" + info.getId();
                        }
                        // Confirming the order sends state "9"; the task maps it to broadcast type
                        // 7.
                        new UpdatePayOrderStateRequestTask().execute("" + position, orderid, pids, "9");
                    }
                }).setNegativeButton("取消", null).show();
            }
        });

        holder.getView(R.id.tv_delayfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Does nothing once the finish time has already been delayed, so a second delay
                // request is not sent.
                if (item.getPayorderforsupplierlst().size() > 0)
                    if (item.getPayorderforsupplierlst().get(0).isDelayFinishTime()) return;

                (new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请是否确认延长确认订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        String pids = "";
                        for (PayOrderForSupplierInfo info : item.getPayorderforsupplierlst()) {
                            pids = pids.equals("") ? ("" + info.getId()) : pids + "|" + info.getId();
                        }
                        // Passes the row position and the '|'-joined sub-order ids; on success the
                        // task marks the first sub-order as delayed.
                        new DelayFinishTimeRequestTask().execute("" + position, pids);
                    }
                }).setNegativeButton("取消", null).show();
            }
        });


        // The select icon reflects only the first sub-order's isSelect flag.
        if (item.getPayorderforsupplierlst() != null && item.getPayorderforsupplierlst().get(0).isSelect()) {
            holder.imageRes(R.id.iv_select, R.mipmap.select);
        } else {
            holder.imageRes(R.id.iv_select, R.mipmap.unselect);
        }

        holder.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Flips the flag on the model rather than on the view, then notifyDataSetChanged
                // rebinds every row so the icon is redrawn from that flag.
                if (item.getPayorderforsupplierlst().size() != 0) {
                    boolean isselect = !item.getPayorderforsupplierlst().get(0).isSelect();
                    item.getPayorderforsupplierlst().get(0).setSelect(isselect);
                }
                notifyDataSetChanged();
            }
        });


        // The select-all icon is set as a background resource, not as the image source.
        if(isSelectAll) {
            ivSelectAll.setBackgroundResource(R.mipmap.select);
        } else {
            ivSelectAll.setBackgroundResource(R.mipmap.unselect);
        }

        // Flips isSelectAll, then gives that value to every row whose first sub-order is in the
        // targeted state; other rows keep their selection. Example: with list state 3 and rows in
        // states 6, 6 and 19, only the first two change.
        llSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isSelectAll = !isSelectAll;
                for(int i = 0; i < getCount(); i++ ){
                    switch (orderListState){
                        case 2://待上传素材
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 4){
                                get(i).getPayorderforsupplierlst().get(0).setSelect(isSelectAll);
                            }
                            break;
                        case 3://待确认稿件
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 6){
                                get(i).getPayorderforsupplierlst().get(0).setSelect(isSelectAll);
                            }

                            break;
                        case 4://待确认
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 19){
                                get(i).getPayorderforsupplierlst().get(0).setSelect(isSelectAll);
                            }
                            break;
                    }
                }

                notifyDataSetChanged();
            }
        });



        // The detail screen is keyed by the first sub-order's order id and supplier id.
        holder.getView(R.id.ll_siteinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent();
                intent.setClass(mContext,OrderDetailActivity.class);
                intent.putExtra("orderId",item.getPayorderforsupplierlst().get(0).getOrderId());
                intent.putExtra("supplierid",item.getPayorderforsupplierlst().get(0).getSupplierId());
                mContext.startActivity(intent);
            }
        });

        // The first pass only checks that at least one row whose first sub-order is in the
        // targeted state is selected; if none is, a toast is shown and nothing else happens.
        btnMerge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean isSelect = false;
                for(int i = 0; i< getCount(); i++){
                    switch (orderListState){
                        case 2://待上传素材
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 4){
                                if(get(i).getPayorderforsupplierlst().get(0).isSelect())
                                    isSelect = true;
                            }
                            break;
                        case 3://待确认稿件
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 6){
                                if(get(i).getPayorderforsupplierlst().get(0).isSelect())
                                    isSelect = true;
                            }
                            break;
                        case 4://待确认
                            if(get(i).getPayorderforsupplierlst().get(0).getState() == 19){
                                if(get(i).getPayorderforsupplierlst().get(0).isSelect())
                                    isSelect = true;
                            }
                            break;
                    }
                }

                if(!isSelect) {
                    CustomToast.show("未选择订单，请选择！");
                    return;
                }

                switch (orderListState){
                    case 2://待上传素材
                        btnMerge.setText("合并上传");
                        // Builds comma-joined ids of selected state-4 rows; rows without
                        // sub-orders are skipped, and UploadResActivity gets orderId 0 together
                        // with the list.
                        String porderids = "";
                        for(int i = 0; i< getCount(); i++){
                            if(get(i).getPayorderforsupplierlst().size() == 0) continue;

                            if(get(i).getPayorderforsupplierlst().get(0).isSelect() && get(i).getPayorderforsupplierlst().get(0).getState() == 4){
                                if(porderids.equals("")){
                                    porderids = ""+get(i).getPayorderforsupplierlst().get(0).getId();
                                }else{
                                    porderids += ","+get(i).getPayorderforsupplierlst().get(0).getId();
                                }
                            }
                        }
                        Intent intent = new Intent(mContext, UploadResActivity.class);
                        intent.putExtra("orderId", 0);
                        intent.putExtra("porderids", porderids);
                        mContext.startActivity(intent);
                        break;
                    case 3://待确认稿件
                        btnMerge.setText("合并确认");
                        (new android.app.AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请问是否合并确认设计稿？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Joins the selected state-6 sub-order ids with '|' (for example
                                // "21|22") and sends them in one request after the user confirms.
                                String pfsids = "";
                                for(int i = 0; i< getCount(); i++){
                                    if(get(i).getPayorderforsupplierlst().size() == 0) continue;
                                    if(get(i).getPayorderforsupplierlst().get(0).isSelect() && get(i).getPayorderforsupplierlst().get(0).getState() == 6){
                                        if(pfsids.equals("")){
                                            pfsids = ""+get(i).getPayorderforsupplierlst().get(0).getId();
                                        }else{
                                            pfsids += "|"+get(i).getPayorderforsupplierlst().get(0).getId();
                                        }
                                    }
                                }
                                new TogetherUpdatePayOrderStateRequestTask().execute(pfsids);
                            }
                        }).setNegativeButton("取消", null).show();

                        break;
                    case 4://待确认
                        btnMerge.setText("合并确认");
                        (new android.app.AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT)).setTitle("请问是否合并确认订单？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // Same as the list-state-3 case, but it collects selected state-19
                                // sub-orders for a combined order confirmation.
                                String pfsids = "";
                                for(int i = 0; i< getCount(); i++){
                                    if(get(i).getPayorderforsupplierlst().size() == 0) continue;
                                    if(get(i).getPayorderforsupplierlst().get(0).isSelect()  && get(i).getPayorderforsupplierlst().get(0).getState() == 19){
                                        if(pfsids.equals("")){
                                            pfsids = ""+get(i).getPayorderforsupplierlst().get(0).getId();
                                        }else{
                                            pfsids += "|"+get(i).getPayorderforsupplierlst().get(0).getId();
                                        }
                                    }
                                }
                                new TogetherUpdatePayOrderStateRequestTask().execute(pfsids);
                            }
                        }).setNegativeButton("取消", null).show();
                        break;
                }
            }
        });
    }

    /**
     * Sends one state update for several sub-orders at once; pfsids is stored in the background
     * step so that onPostExecute knows which rows to remove.
     */
    class TogetherUpdatePayOrderStateRequestTask extends AsyncTask<String, Void, BasicData> {

        String pfsids = "";

        @Override
        protected void onPostExecute(BasicData result) {

            // A null result, meaning no response data, only shows the no-data hint; no rows change
            // and no broadcast is sent.
            if (result == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext, result.getMsg());

            if (result.isRt()) {

                // "|" 是正则元字符，需要转义
                String[] ids = pfsids.contains("|") ? pfsids.split("\\|") : new String[]{pfsids};

                // Walks from the last row to the first so that removing row i does not shift the
                // rows still to be checked; each row is matched by its first sub-order's id.
                for(int i = getCount() - 1;  i >= 0; i-- ) {
                    for (String id : ids) {
                        if (id.equals(""+(OrderMergeAdapter.this.get(i).getPayorderforsupplierlst().get(0).getId()))) {
                            remove(i);
                            break;
                        }
                    }
                }
            }

            // Runs whether or not the request succeeded, so selection changes made before the
            // request are redrawn either way.
            notifyDataSetChanged();


            // Broadcast type is 6 for list state 3, 7 for list state 4, and 4 for any other value,
            // including 2.
            int type = 4;
            switch (orderListState) {
                case 3:
                    type = 6;
                    break;
                case 4:
                    type = 7;
                    break;
            }
            sendBoardCast(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            this.pfsids = params[0];
            // The current user's id comes from LocalData and is sent with the '|'-joined sub-order
            // ids.
            return HttpDataUtils.TogetherUpdatePayOrderState("" + LocalData.getInstance().getUserInfo().getId(), pfsids);
        }
    }

    /**
     * Sends a BOARDCAST_REFRESH broadcast through mContext, with type "BOARDCAST_REFRESH_ORDER"
     * and an int ordertype telling receivers which order list to refresh.
     */
    public void sendBoardCast(int type){
        Intent intent=new Intent("BOARDCAST_REFRESH");
        intent.putExtra("type", "BOARDCAST_REFRESH_ORDER");
        intent.putExtra("ordertype",type);
        mContext.sendBroadcast(intent);
    }

    /**
     * Takes the row position, an order id and content as string parameters; any non-null result
     * removes the row at that position, whether or not isRt is true.
     */
    class OrderChangeDesginRequestTask extends AsyncTask<String, Void, BasicData> {
        int pos = 0;
        String oid = "", content = "";

        @Override
        protected void onPostExecute(BasicData result) {

            if (result == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext, result.getMsg());
            remove(pos);
            notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            // The position arrives as a string built from the bound position; Integer.valueOf
            // turns it back into a row index.
            pos = Integer.valueOf(params[0]);
            oid = params[1];
            content = params[2];
            return HttpDataUtils.OrderChangeDesgin("" + LocalData.getInstance().getUserInfo().getId(), oid, content);
        }
    }

    /**
     * Takes the row position and '|'-joined sub-order ids; on success it marks the first sub-order
     * as delayed, so the rebind hides the delay button and shows the automatic confirmation time.
     */
    class DelayFinishTimeRequestTask extends AsyncTask<String, Void, BasicData> {
        int pos = 0;
        String oid = "", content = "";

        @Override
        protected void onPostExecute(BasicData result) {

            if (result == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext, result.getMsg());

            if (result.isRt()) {
                // Changes the model in place; the notifyDataSetChanged below makes the state-19
                // branch take the delayed path.
                getItem(pos).getPayorderforsupplierlst().get(0).setDelayFinishTime(true);
            }

            notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            pos = Integer.valueOf(params[0]);
            // oid holds the '|'-joined sub-order ids, not an order id.
            oid = params[1];
            return HttpDataUtils.DelayFinishTime("" + LocalData.getInstance().getUserInfo().getId(), oid);
        }
    }

    /**
     * Parameters are row position, order id, '|'-joined sub-order ids and the target state string
     * ("8" cancel, "9" confirm order, "18" confirm design).
     */
    class UpdatePayOrderStateRequestTask extends AsyncTask<String, Void, BasicData> {

        int pos = 0;
        String id = "", pfsids = "", state = "";

        @Override
        protected void onPostExecute(BasicData result) {
            if (result == null) {
                CustomToast.show(mContext, mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext, result.getMsg());
            if (result.isRt()) {
                // The row is removed only when the server reports success; the message toast is
                // shown in both cases.
                remove(pos);
            }
            notifyDataSetChanged();

            // Maps the target state to a broadcast type: "8" and any unlisted value give 1, "9"
            // gives 7, "18" gives 6; the broadcast is sent even when the update failed.
            int type = 1;
            if (state.equals("8")) {
                type = 1;
            } else if (state.equals("9")) {
                type = 7;
            } else if (state.equals("18")) {
                type = 6;
            }

            sendBoardCast(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... params) {
            pos = Integer.valueOf(params[0]);
            id = params[1];
            pfsids = params[2];
            state = params[3];
            // All four parameters are stored in fields before the request, so onPostExecute can
            // use pos and state.
            return HttpDataUtils.UpdatePayOrderState("" + LocalData.getInstance().getUserInfo().getId(), id, pfsids, state);
        }
    }
}
