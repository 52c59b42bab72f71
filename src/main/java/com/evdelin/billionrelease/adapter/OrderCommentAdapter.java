/*
 * Binds each PayOrderForSupplierInfo into an order card row: shop, billboard, time, address,
 * quantity and amount text, plus a logo loaded with Glide. Every action button is hidden first,
 * then the integer state code picks both the status label and which buttons come back, so a
 * recycled row never keeps buttons from an earlier item. Click handlers set on each bind capture
 * the current item: the comment button opens either the comment view or the comment form, and the
 * site-info area opens the order detail screen.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.CommentActivity;
import com.evdelin.billionrelease.CommentInfoActivity;
import com.evdelin.billionrelease.OrderDetailActivity;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.adapter.base.SmartViewHolder;
import com.evdelin.billionrelease.model.PayOrderForSupplierInfo;
import com.evdelin.billionrelease.ui.CanDoBlankGridView;
import com.evdelin.billionrelease.util.LocalUtils;
import com.google.gson.Gson;

import java.util.ArrayList;

public class OrderCommentAdapter extends BaseRecyclerAdapter<PayOrderForSupplierInfo> {
    /**
     * Kept for Glide and for starting activities; the base class receives only the list and the
     * row layout.
     */
    Context mContext;
    public OrderCommentAdapter(Context context, ArrayList<PayOrderForSupplierInfo> list) {
        super(list, R.layout.lv_item_order);
        mContext = context;
    }

    @Override
    protected void onBindViewHolder(SmartViewHolder holder, PayOrderForSupplierInfo item, int position) {
        // Stays empty for any state code without a case below, so such rows show a blank status.
        String state = "";
        int dState = item.getState();

        // createTime has its 'T' separator swapped for a space, so an ISO-style timestamp reads as
        // date and time; the amount passes through LocalUtils.changeF2Y and gets a ¥ prefix. The
        // grid is hidden and the info block shown on every bind.
        holder.imageRes(R.id.iv_tag, R.mipmap.icon_ad)
                .text(R.id.tv_tag,item.getShopName())
                .text(R.id.tv_title, item.getBillboardName())
                .text(R.id.tv_time,item.getCreateTime().replace("T", " "))
                .text(R.id.tv_loc,item.getAddress())
                .text(R.id.tv_subtitle,"数量："+item.getBillboardNum())
                .text(R.id.tv_total, "¥"+LocalUtils.changeF2Y(item.getPayOrderForSupplierMoney()))
                .gone(R.id.gv)
                .visible(R.id.ll_info);

        ((CanDoBlankGridView) holder.getView(R.id.gv)).setOnTouchInvalidPositionListener(new CanDoBlankGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        });

        // Uses the shared App.options request options for the logo image.
        Glide.with(mContext)
                .load(item.getLogoImg())
                .apply(App.options)
                .into((ImageView) holder.getView(R.id.iv_logo));

        // All buttons go back to gone, and the design-draft button back to its default label,
        // because case 19 renames that button; without this reset a recycled row would keep the
        // '查看反馈' label or show buttons its state does not allow.
        holder.gone(R.id.tv_pay)
                .gone(R.id.tv_cancel)
                .gone(R.id.tv_upload)
                .gone(R.id.tv_comment)
                .gone(R.id.tv_modifyRes)
                .gone(R.id.tv_confirmEffect)
                .gone(R.id.tv_viewDesgin).text(R.id.tv_viewDesgin, "查看设计稿")
                .gone(R.id.tv_confirmPay)
                .gone(R.id.tv_delayfinish);

        switch (dState) {
            case 1:
                state = "待付款";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_pay);
                break;
            case 12:
                state = "订单已取消";
                break;
            case 15:
                state = "凭证支付审核未通过";
                break;
            case 3:
                state = "待审核凭证支付";
                break;
            case 4:
                state = "待上传素材";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_upload);
                break;
            case 5:
                state = "待上传设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes);
                break;
            case 6:
                state = "待确认设计稿";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes)
                        .visible(R.id.tv_viewDesgin)
                        .visible(R.id.tv_confirmEffect);
                break;
            case 18:
                state = "设计稿已确认";
                holder.visible(R.id.tv_cancel);
                break;
            case 17:
                state = "待重新设计";
                holder.visible(R.id.tv_cancel).visible(R.id.tv_modifyRes)
                        .visible(R.id.tv_viewDesgin);
                break;
            case 19:
                state = "待确认订单";
                holder.visible(R.id.tv_cancel)
                        .visible(R.id.tv_confirmPay)
                        .visible(R.id.tv_viewDesgin)
                        .text(R.id.tv_viewDesgin,"查看反馈");
                // When isDelayFinishTime is false the delay button is offered; otherwise no button
                // is added and the label gains a second line with the automatic-confirm time from
                // getFinishTime.
                if (!item.isDelayFinishTime())
                {
                    holder.visible(R.id.tv_delayfinish);
                }
                else
                {
                    state = "待确认订单\n[将于"+item.getFinishTime()+"自动确认]";
                }
                break;
            case 7:
                state = "订单已取消";
                break;
            case 11:
                state = "订单已取消";
                break;
            case 8:
                state = "订单取消待确认";
                break;
            case 9:
                state = "订单已完成";
                // Already-commented orders get the view label, the others the go-comment label;
                // the click handler below branches on the same flag.
                String sText = item.isOrderComment() ? "查看评价" : "去评价";
                holder.visible(R.id.tv_comment).text(R.id.tv_comment,sText);
                break;
            case 10:
                state = "订单已过期";
                break;
        }
        holder.text(R.id.tv_state, state);

        // Set on every row, though the button is only visible in state 9.
        holder.getView(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.isOrderComment())
                {
                    // 进入评论页面
                    Intent intent = new Intent(mContext,
                            CommentInfoActivity.class);
                    // The comment view receives only the item id, under 'poid'.
                    intent.putExtra("poid", item.getId());
                    mContext.startActivity(intent);
                }
                else
                {
                    // 进入评论页面
                    Intent intent = new Intent(mContext,
                            CommentActivity.class);
                    // The comment form gets the order id, the item id as a string under
                    // 'porderids', and the whole item serialized to JSON by Gson under 'info'.
                    intent.putExtra("orderId", item.getOrderId());
                    intent.putExtra("porderids", ""+item.getId());
                    intent.putExtra("info",new Gson().toJson(item));
                    mContext.startActivity(intent);
                }
            }
        });

        holder.getView(R.id.ll_siteinfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the order detail screen keyed by this row's order id and supplier id.
                Intent intent = new Intent();
                intent.setClass(mContext, OrderDetailActivity.class);
                intent.putExtra("orderId", item.getOrderId());
                intent.putExtra("supplierid", item.getSupplierId());
                mContext.startActivity(intent);
            }
        });
    }
}
