/*
 * Binds ticket records to list rows showing the shop name, creation time and an amount prefixed
 * with "￥". Row views are reused through a holder kept in the view tag. Tapping a row's detail
 * text opens TicketDetailActivity with the ticket's id.
 */
package com.evdelin.billionrelease.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.TicketDetailActivity;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.util.LocalUtils;

import java.util.ArrayList;

/**
 * 票据列表数据适配器
 */
public class TicketAdapter extends BasicAdapter {
    /**
     * The adapter reads this list directly, so its size and order are the rows shown.
     */
    ArrayList<TicketInfo> ticketInfos;
    
    public TicketAdapter(Context context, ArrayList<TicketInfo> ticketInfos) {
        // Sets the _context field inherited from BasicAdapter, which inflates rows and starts the
        // detail activity.
        this._context = context;
        this.ticketInfos = ticketInfos;
    }

    @Override
    public int getCount() {
        return ticketInfos.size();
    }

    @Override
    public TicketInfo getItem(int position) {
        return ticketInfos.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewItem vItem;
        // A recycled row already carries its holder in the tag, so its child views are not looked
        // up again.
        if (convertView != null) {
            vItem = (ViewItem) convertView.getTag();
        } else {
            //创建对像
            vItem = new ViewItem();

            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_ticket, null);

            vItem.title = convertView.findViewById(R.id.tv_title);
            vItem.date = convertView.findViewById(R.id.tv_date);
            vItem.price = convertView.findViewById(R.id.tv_price);
            vItem.detail = convertView.findViewById(R.id.tv_detail);

            convertView.setTag(vItem);
        }
        vItem.title.setText(getItem(position).getShopName());
        vItem.date.setText(getItem(position).getCreateTime());
        // The amount is converted by LocalUtils.changeF2Y before display.
        vItem.price.setText("￥" + LocalUtils.changeF2Y(getItem(position).getMoney()));

        // A new listener is set on each bind, so a recycled row opens the ticket now at this
        // position.
        vItem.detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(_context, TicketDetailActivity.class);
                intent.putExtra("Id", getItem(position).getId());
                _context.startActivity(intent);
            }
        });
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    /**
     * Caches the four text views of one row so binding needs no findViewById calls.
     */
    private class ViewItem {
        TextView title;
        TextView date;
        TextView price;
        TextView detail;
    }
}
