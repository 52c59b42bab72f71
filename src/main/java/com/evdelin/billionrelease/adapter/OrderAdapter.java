/*
 * Binds order rows for a RecyclerView. Each OrderInfo carries a list of per-supplier payment
 * records, and the row shows either a multi-supplier layout with a logo grid or a single-supplier
 * detail layout. A state label and a set of action buttons are then chosen from a numeric state.
 * Buttons either open other activities, passing ids gathered from the supplier records, or confirm
 * in a dialog and start one of two AsyncTasks that call HttpDataUtils off the main thread. Their
 * onPostExecute steps toast the server message and update rows through the position string handed
 * to execute at bind time.
 */
package com.evdelin.billionrelease.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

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
import com.evdelin.billionrelease.ui.CanDoBlankGridView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Row adapter over the base recycler adapter, inflating lv_item_order for every OrderInfo in the
 * list it was built with.
 */
public class OrderAdapter extends BaseRecyclerAdapter<OrderInfo> {
    /**
     * Used to start activities, build dialogs, show toasts, load images with Glide and send the
     * refresh broadcast.
     */
    Context mContext;

    public OrderAdapter(Context context,ArrayList<OrderInfo> list){
        super(list,R.layout.lv_item_order);
        mContext = context;
    }

    /**
     * Replaced with a new LogoAdapter on every multi-supplier bind, so it only ever refers to the
     * grid adapter created last.
     */
    LogoAdapter logoAdapter;

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, final OrderInfo item, final int position) {
        // The effective state is the order's own state. When that is 0 and supplier records exist,
        // the first record's state is used instead. For example, order state 0 with a first record
        // in state 6 binds as state 6.
        int state = item.getState();
        if(state == 0&&item.getPayorderforsupplierlst().size()!=0){
            state = item.getPayorderforsupplierlst().get(0).getState();
        }
        // State 1 uses the multi-supplier layout: the tag shows the supplier count and the total
        // comes from the order-level amount. Timestamps have their "T" date/time separator
        // replaced by a space.
        if(state == 1){//多个订单
            holder.imageRes(R.id.iv_tag,R.mipmap.icon_multi)
                  .text(R.id.tv_tag,"共有"+item.getPayorderforsupplierlst().size()+"个供应商")
                  .text(R.id.tv_time, item.getCreateTime().replace("T"," "))
                  .text(R.id.tv_total, "¥" + LocalUtils.changeF2Y(item.getPayOrderMoney()))
                  .gone(R.id.ll_info)
                  .visible(R.id.gv);

            // One photo per supplier record, in list order, feeds the logo grid; an empty record
            // list gives an empty grid.
            ArrayList<String> list = new ArrayList<>();
            if(item.getPayorderforsupplierlst().size()>0){
                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                    list.add(p.getPhoto());
                }
            }
            logoAdapter = new LogoAdapter(list);
            GridView gv = (GridView)holder.getView(R.id.gv);
            gv.setAdapter(logoAdapter);
        }else{
            // Every state other than 1 shows only the first supplier record: its shop, billboard,
            // address, quantity and amount. changeF2Y converts the amount before the ¥ prefix is
            // added.
            final PayOrderForSupplierInfo p = item.getPayorderforsupplierlst().get(0);

            holder.imageRes(R.id.iv_tag,R.mipmap.icon_ad).text(R.id.tv_tag,p.getShopName())
                  .text(R.id.tv_time,p.getCreateTime().replace("T"," "))
                  .text(R.id.tv_title,p.getBillboardName())
                  .text(R.id.tv_loc,p.getAddress())
                  .text(R.id.tv_subtitle,"数量："+p.getBillboardNum())
                  .text(R.id.tv_total, "¥" + LocalUtils.changeF2Y(p.getPayOrderForSupplierMoney()))
                  .gone(R.id.gv)
                  .visible(R.id.ll_info);

            // The logo is loaded with the shared App.options request settings.
            Glide.with(mContext).load(p.getLogoImg()).apply(App.options).into((ImageView)holder.getView(R.id.iv_logo));
        }

        ((CanDoBlankGridView)holder.getView(R.id.gv)).setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                // Returns false for touches that land outside any grid cell; what that value
                // changes is decided inside CanDoBlankGridView.
                return false;
            }
        });

        // Recycled holders keep the visibility set by their previous bind, so every action button
        // is hidden first and the switch re-shows only the ones for this state. tv_viewDesgin's
        // text is reset too, because state 19 relabels it.
        holder.gone(R.id.tv_pay)
              .gone(R.id.tv_cancel)
              .gone(R.id.tv_upload)
              .gone(R.id.tv_comment)
              .gone(R.id.tv_modifyRes)
              .gone(R.id.tv_confirmEffect)
              .gone(R.id.tv_toDesgin)
              .gone(R.id.tv_viewDesgin).text(R.id.tv_viewDesgin, "查看设计稿")
              .gone(R.id.tv_confirmPay)
              .gone(R.id.tv_delayfinish)
              ;

        // States with no case here, such as 0 with an empty record list, 2 or 13, leave the label
        // empty and every button hidden.
        String txt = "";
        switch (state){
            case 1:
                txt = "待付款";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_pay);
                break;
            case 3:
                txt = "待审核凭证支付";
                break;
            case 4:
                txt = "待上传素材";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_upload);
                break;
            case 5:
                txt = "待上传设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes);
                break;
            case 6:
                txt = "待确认设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes).visible(R.id.tv_viewDesgin).visible(R.id.tv_confirmEffect);
                break;
            case 7:
                txt = "订单已取消";
                break;
            case 8:
                txt = "订单取消待确认";
                break;
            case 9:
                txt = "订单已完成";

                // Whether the first record already has a comment decides between the two
                // comment-button labels, and the click handler below branches on the same flag.
                if(item.getPayorderforsupplierlst().size()>0){
                    String tip = item.getPayorderforsupplierlst().get(0).isOrderComment()?"查看评价":"去评价";
                    holder.visible(R.id.tv_comment).text(R.id.tv_comment,tip);
                }
                break;
            case 10:
                txt = "订单已过期";
                break;
            case 11:
                txt = "订单已取消";
                break;
            case 12:
                txt = "订单已取消";
                break;
            case 15:
                txt = "凭证支付审核未通过";
                break;
            case 17:
                txt = "待重新设计";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes).visible(R.id.tv_viewDesgin);
                break;
            case 18:
                txt = "设计稿已确认";
                holder.visible(R.id.tv_cancel);
                break;
            case 19:
                txt = "待确认订单";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_confirmPay).visible(R.id.tv_viewDesgin).text(R.id.tv_viewDesgin,"查看反馈");
                // While the first record's finish time has not been extended, the delay button
                // shows. After extension, the label gains a second line with the automatic-confirm
                // time from getFinishTime.
                if(item.getPayorderforsupplierlst().size()>0){
                    if(!item.getPayorderforsupplierlst().get(0).isDelayFinishTime()){
                        holder.visible(R.id.tv_delayfinish);
                    }else{
                        txt = "待确认订单\n[将于"+item.getPayorderforsupplierlst().get(0).getFinishTime()+"自动确认]";
                    }
                }
                break;
        }

        holder.text(R.id.tv_state,txt);


        // Payment opens PayActivity with the order-level id rather than any supplier record id.
        holder.getView(R.id.tv_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, PayActivity.class);
                intent.putExtra("orderId",item.getId());
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).setTitle("请确认是否取消订单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // oid is overwritten on each pass, so it ends as the last record's
                                // order id. Record ids are joined with "|": records 11 and 12 give
                                // "11|12". The task receives the bind-time position, oid, the ids
                                // and state "8".
                                String oid = "";
                                String pfsids = "";
                                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                                    oid = ""+p.getOrderId();
                                    pfsids = pfsids.equals("")?""+p.getId():pfsids+"|"+p.getId();
                                }
                                new UpdatePayOrderStateRequestTask().execute(position+"",oid,pfsids,"8");
                            }
                        }).setNegativeButton("取消",null).show();
            }
        });

        holder.getView(R.id.tv_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, UploadResActivity.class);
                // orderId, supplierid and content are overwritten per record, so the last record's
                // values reach the activity. porderids uses commas rather than the "|" sent to the
                // server tasks: ids 11 and 12 become "11,12".
                String pids = "";
                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                    intent.putExtra("orderId",p.getOrderId());
                    intent.putExtra("supplierid",p.getSupplierId());
                    intent.putExtra("content",p.getSupplierContent());
                    pids = pids.equals("")?""+p.getId():pids+","+p.getId();
                }
                intent.putExtra("porderids",pids);
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order with no supplier records does nothing on click.
                if(item.getPayorderforsupplierlst().size()<=0)return;

                // Already commented: CommentInfoActivity opens with the first record's id as
                // "poid".
                if(item.getPayorderforsupplierlst().get(0).isOrderComment()){//查看评价
                    Intent intent = new Intent(mContext, CommentInfoActivity.class);
                    if(item.getPayorderforsupplierlst().size()>0)
                        intent.putExtra("poid",item.getPayorderforsupplierlst().get(0).getId());
                    mContext.startActivity(intent);
                }else{//去评价
                    // Not yet commented: CommentActivity receives the comma-joined record ids, the
                    // last record's order id, and the first record serialized by Gson as "info".
                    Intent intent = new Intent(mContext, CommentActivity.class);
                    String pids = "";
                    if(item.getPayorderforsupplierlst().size()>0){
                        for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                            intent.putExtra("orderId",p.getOrderId());
                            pids = pids.equals("")?""+p.getId():pids+","+p.getId();
                        }
                        intent.putExtra("porderids",pids);
                        intent.putExtra("info",new Gson().toJson(item.getPayorderforsupplierlst().get(0)));
                    }
                    mContext.startActivity(intent);
                }
            }
        });

        holder.getView(R.id.tv_modifyRes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the upload button, orderId here is the order-level id. The first record's
                // resource info goes along as Gson JSON under "json_res", alongside comma-joined
                // ids and the last record's supplier id and content.
                Intent intent = new Intent(mContext, UploadResActivity.class);
                intent.putExtra("orderId",item.getId());
                String ids = "";
                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                    intent.putExtra("supplierid",p.getSupplierId());
                    intent.putExtra("content",p.getSupplierContent());
                    ids = ids.equals("")?""+p.getId():ids+","+p.getId();
                }
                intent.putExtra("porderids",ids);
                intent.putExtra("json_res",new Gson().toJson(item.getPayorderforsupplierlst().get(0).getResInfo()));
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_confirmEffect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming is refused with a toast while the first record has no design URLs;
                // otherwise the confirmed dialog sends state "18" for all records.
                if(item.getPayorderforsupplierlst().get(0).getDesginUrl().size()==0){
                    CustomToast.show(mContext,"设计稿还未上传，无法确认效果！");
                    return;
                }

                new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle("请确认是否同意该设计稿效果？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String oid = "";
                                String pfsids = "";
                                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                                    oid = ""+p.getOrderId();
                                    pfsids = pfsids.equals("")?""+p.getId():pfsids+"|"+p.getId();
                                }
                                new UpdatePayOrderStateRequestTask().execute(position+"",oid,pfsids,"18");
                            }
                        }).setNegativeButton("取消",null).show();
            }
        });

        holder.getView(R.id.tv_viewDesgin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null item or an empty record list is ignored before the first record is read.
                if(item==null||item.getPayorderforsupplierlst().size()==0)return;

                Intent intent = new Intent(mContext, DesginActivity.class);
                // The "type" extra is 0 when the first record is in state 6 or 17 and 1 when it is
                // in state 19. In any other state the extra is not set.
                if(item.getPayorderforsupplierlst().get(0).getState() == 6||item.getPayorderforsupplierlst().get(0).getState() == 17){
                    intent.putExtra("type",0);
                }else if(item.getPayorderforsupplierlst().get(0).getState() == 19){
                    intent.putExtra("type",1);
                }
                Gson gson = new Gson();
                intent.putExtra("info",gson.toJson(item.getPayorderforsupplierlst().get(0)));
                mContext.startActivity(intent);
            }
        });

        holder.getView(R.id.tv_confirmPay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After confirmation this sends state "9" with the same "|"-joined ids and last
                // order id as the cancel path.
                new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).setTitle("请是否确认订单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                String oid = "";
                                String pfsids = "";
                                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                                    oid = ""+p.getOrderId();
                                    pfsids = pfsids.equals("")?""+p.getId():pfsids+"|"+p.getId();
                                }
                                new UpdatePayOrderStateRequestTask().execute(position+"",oid,pfsids,"9");
                            }
                        }).setNegativeButton("取消",null).show();
            }
        });

        holder.getView(R.id.tv_delayfinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click after the finish time was already extended returns without showing the
                // dialog.
                if(item.getPayorderforsupplierlst().size()>0&&item.getPayorderforsupplierlst().get(0).isDelayFinishTime()){
                    return;
                }
                new AlertDialog.Builder(mContext,AlertDialog.THEME_HOLO_LIGHT).setTitle("请是否确认延长确认订单？")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only the "|"-joined record ids are sent for the delay request;
                                // no order id goes with it.
                                String pfsids = "";
                                for (PayOrderForSupplierInfo p: item.getPayorderforsupplierlst()) {
                                    pfsids = pfsids.equals("")?""+p.getId():pfsids+"|"+p.getId();
                                }
                                new DelayFinishTimeRequestTask().execute(position+"",pfsids);
                            }
                        }).setNegativeButton("取消",null).show();
            }
        });

        // The selection icon mirrors the first record's isSelect flag. A null or empty record list
        // shows it unselected.
        if(item.getPayorderforsupplierlst()!=null&&item.getPayorderforsupplierlst().size()>0&&item.getPayorderforsupplierlst().get(0).isSelect()){
            holder.imageRes(R.id.iv_select,R.mipmap.select);
        }else{
            holder.imageRes(R.id.iv_select,R.mipmap.unselect);
        }

        holder.getView(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the first record's flag, then rebinds every row so the icon above is
                // redrawn from the new value.
                if(item.getPayorderforsupplierlst().size()!=0)
                    item.getPayorderforsupplierlst().get(0).setSelect((!item.getPayorderforsupplierlst().get(0).isSelect()));
                OrderAdapter.this.notifyDataSetChanged();
            }
        });

        holder.getView(R.id.ll_siteinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Order detail opens for the first record's order id and supplier id.
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId",item.getPayorderforsupplierlst().get(0).getOrderId());
                intent.putExtra("supplierid",item.getPayorderforsupplierlst().get(0).getSupplierId());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Receivers filter on the action "BOARDCAST_REFRESH" and the type "BOARDCAST_REFRESH_ORDER".
     * The int type goes out as "ordertype".
     */
    public void sendBoardCast(int type){
        // In the shown code this is only called from UpdatePayOrderStateRequestTask after a
        // non-null response, whether or not the request succeeded.
        Intent intent = new Intent("BOARDCAST_REFRESH");
        intent.putExtra("type","BOARDCAST_REFRESH_ORDER");
        intent.putExtra("ordertype",type);
        mContext.sendBroadcast(intent);
    }

    /**
     * Expects execute arguments in the order: position as a string, order id, "|"-joined record
     * ids, target state. doInBackground stores them in fields, and AsyncTask runs it before
     * onPostExecute, so the fields are filled when they are read there.
     */
    class UpdatePayOrderStateRequestTask extends AsyncTask<String, Void, BasicData> {

        int pos = 0;
        String id = "";
        String pfsids = "";
        String state = "";

        @Override
        protected void onPostExecute(BasicData result) {
            // A null response only shows the no-data hint. The list is not refreshed and no
            // broadcast is sent.
            if (result == null) {
                CustomToast.show(mContext,mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext,result.getMsg());
            // On success the row at the captured position leaves this list; the message from the
            // response is shown either way.
            if (result.isRt()) {
                remove(pos);
            }
            notifyDataSetChanged();

            // Maps the sent state to the broadcast "ordertype": "8" gives 1, "9" gives 7, "18"
            // gives 6. Any other value falls back to 1.
            int type = 1;
            if (state.equals("8")) {
                type = 1;
            } else if(state.equals("9")) {
                type = 7;
            } else if(state.equals("18")) {
                type = 6;
            }

            // Sent even when isRt is false, after the list has been refreshed.
            sendBoardCast(type);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... param) {
            // pos is the adapter position captured when the row was bound, not re-read when the
            // response arrives.
            pos = Integer.valueOf(param[0]);
            id = param[1];
            pfsids = param[2];
            state = param[3];

            // The user id comes from the LocalData singleton at the moment the background request
            // runs.
            return HttpDataUtils.UpdatePayOrderState(LocalData.getInstance().getUserInfo().getId()+"",id,pfsids,state);
        }
    }

    /**
     * Expects execute arguments in the order: position as a string, then the "|"-joined record
     * ids; the oid field holds those ids.
     */
    class DelayFinishTimeRequestTask extends AsyncTask<String, Void, BasicData> {

        int pos = 0;
        String oid = "";
        String content = "";

        @Override
        protected void onPostExecute(BasicData result) {
            // A null response only shows the no-data hint and leaves the row unchanged.
            if (result == null) {
                CustomToast.show(mContext,mContext.getString(R.string.hint_NoData));
                return;
            }

            CustomToast.show(mContext,result.getMsg());

            if(result.isRt()){
                // On success the first record of the row at pos is flagged as extended. On the
                // next bind that hides the delay button and adds the automatic-confirm time to the
                // label.
                getItem(pos).getPayorderforsupplierlst().get(0).setDelayFinishTime(true);
            }
            notifyDataSetChanged();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected BasicData doInBackground(String... param) {
            // Integer.valueOf turns the position string back into the int passed in from the click
            // handler.
            pos = Integer.valueOf(param[0]);
            oid = param[1];

            return HttpDataUtils.DelayFinishTime(LocalData.getInstance().getUserInfo().getId()+"",oid);
        }
    }
}
