/*
 * Binds a list of PayOrderDetailInfo rows to lv_item_ticketdetail views. Each row shows shop name,
 * creation time, logo, billboard name, address and a ¥ amount. Row views are recycled through a
 * ViewItem holder kept in the view's tag. Tapping a row's select image flips that item's select
 * flag in the list and redraws, and getSelectPfsids later reads those flags to build a
 * '|'-separated id string. The list passed in is stored by reference, so flags set here are
 * visible to the caller that owns it.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evdelin.billionrelease.App;
import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.TicketDetailActivity;
import com.evdelin.billionrelease.model.PayOrderDetailInfo;
import com.evdelin.billionrelease.util.LocalUtils;

import java.util.ArrayList;

/**
 * List adapter for order detail rows. When canSelect is true, each row shows a checkbox image and
 * tapping the site info does nothing. Otherwise, tapping the site info opens TicketDetailActivity
 * for the invoice the screen shows (its "Id" extra).
 */
public class TicketDetailAdapter extends BasicAdapter {
    /**
     * Items are read, and their select flags written, in place; the adapter keeps no copy of the
     * list.
     */
    ArrayList<PayOrderDetailInfo> payOrderDetailInfos;
    /**
     * Stays false for the two-argument constructor, so rows built that way open the detail screen
     * when the site info is tapped.
     */
    boolean canSelect = false;

    public TicketDetailAdapter(Context _context, ArrayList<PayOrderDetailInfo> payOrderDetailInfos) {
        this._context = _context;
        this.payOrderDetailInfos = payOrderDetailInfos;
    }

    public TicketDetailAdapter(Context _context, ArrayList<PayOrderDetailInfo> payOrderDetailInfos,boolean canSelect) {
        this._context = _context;
        this.payOrderDetailInfos = payOrderDetailInfos;
        this.canSelect = canSelect;
    }

    @Override
    public int getCount() {
        return payOrderDetailInfos.size();
    }

    @Override
    public PayOrderDetailInfo getItem(int i) {
        return payOrderDetailInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewItem vi;
        // On first use the row is inflated and its child views are cached in a ViewItem stored as
        // the tag; recycled rows reuse that holder, so findViewById runs only once per row view.
        if (convertView == null) {
            vi = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_ticketdetail, null);
            vi.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            vi.tag = (TextView) convertView.findViewById(R.id.tv_tag);
            vi.time = (TextView) convertView.findViewById(R.id.tv_time);
            vi.iv_select = (ImageView) convertView.findViewById(R.id.iv_select);
            vi.iv_logo = (ImageView) convertView.findViewById(R.id.iv_logo);
            vi.ll_siteinfo = (LinearLayout) convertView.findViewById(R.id.ll_siteinfo);
            vi.title = (TextView) convertView.findViewById(R.id.tv_title);
            vi.subtitle = (TextView) convertView.findViewById(R.id.tv_subtitle);
            vi.loc = (TextView) convertView.findViewById(R.id.tv_loc);
            vi.total = (TextView) convertView.findViewById(R.id.tv_total);
            convertView.setTag(vi);
        } else {
            vi = (ViewItem) convertView.getTag();
        }

        if (canSelect) {
            vi.iv_select.setVisibility(View.VISIBLE);
        }

        vi.iv_tag.setImageResource(R.mipmap.icon_ad);
        vi.tag.setText(getItem(position).getShopName());
        // Replaces the 'T' between the date and time parts with a space for display.
        vi.time.setText(getItem(position).getCreateTime().replace("T", " "));

        Glide.with(_context).load(getItem(position).getLogoImg()).apply(App.options).into(vi.iv_logo);
        vi.title.setText(getItem(position).getShopName());
        vi.subtitle.setText(getItem(position).getBillboardName());
        vi.loc.setText(getItem(position).getAddress());
        vi.total.setText("¥" + LocalUtils.changeF2Y(getItem(position).getOriMoney()));
        // The select image is set on every bind in both branches, because a recycled view may
        // still show the previous item's state.
        if (getItem(position).isSelect()) {
            vi.iv_select.setImageResource(R.mipmap.select);
        } else {
            vi.iv_select.setImageResource(R.mipmap.unselect);
        }

        // The listener captures position, so each rebind replaces it. The flag is flipped on the
        // item itself, and notifyDataSetChanged then redraws the rows so the image updates through
        // the branch above.
        vi.iv_select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSelect = !getItem(position).isSelect();
                getItem(position).setSelect(isSelect);
                notifyDataSetChanged();
            }
        });

        vi.ll_siteinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!canSelect){
                    Intent intent = new Intent();
                    intent.setClass(_context,TicketDetailActivity.class);
                    // Forwards the current screen's "Id" extra, or 0 when it is absent. _context
                    // must be an Activity, or this cast throws ClassCastException.
                    intent.putExtra("Id",((android.app.Activity)_context).getIntent().getIntExtra("Id",0));
                    _context.startActivity(intent);
                }
            }
        });

        return convertView;
    }

    /**
     * Joins the ids of selected items in list order with '|'; for example, selected ids 3 and 7
     * give "3|7". With nothing selected the result is empty. The first match is written alone so
     * that no leading separator appears.
     */
    public String getSelectPfsids() {
        String Ids = "";
        for (PayOrderDetailInfo payOrderDetailInfo : payOrderDetailInfos) {
            if (payOrderDetailInfo.isSelect()) {
                if(Ids.equals("")){
                    Ids = payOrderDetailInfo.getId()+"";
                    continue;
                }
                Ids+="|"+payOrderDetailInfo.getId();
            }
        }
        return Ids;
    }

    /**
     * Holder for one row's child views, stored as that row's tag.
     */
    private class ViewItem {
        ImageView iv_tag, iv_select, iv_logo;
        TextView tag, time, title, subtitle, loc, total;
        LinearLayout ll_siteinfo;
    }
}
