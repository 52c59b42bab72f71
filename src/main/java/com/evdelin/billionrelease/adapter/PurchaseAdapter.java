/*
 * Lists notice details as rows of title, creation time and content, inflating lv_item_purchase and
 * caching its three text views in a ViewItem tag so recycled rows skip the lookups.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.NoticeDetail;

import java.util.List;

public class PurchaseAdapter extends BasicAdapter {

    List<NoticeDetail> noticeDetails;

    public PurchaseAdapter(List<NoticeDetail> noticeDetails) {
        this.noticeDetails = noticeDetails;
    }

    @Override
    public int getCount() {
        // The constructor stores the list reference directly, so it must be non-null and the count
        // follows its current size.
        return noticeDetails.size();
    }

    @Override
    public NoticeDetail getItem(int position) {
        return noticeDetails.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewItem viewItem;
        if (convertView != null) {
            viewItem = (ViewItem) convertView.getTag();
        } else {
            viewItem = new ViewItem();
            // _context is inherited from BasicAdapter and is what the row layout is inflated with.
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_purchase, null);
            viewItem.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewItem.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewItem.price = (TextView) convertView.findViewById(R.id.tv_price);
            convertView.setTag(viewItem);
        }
        viewItem.title.setText(getItem(position).getTitle());
        viewItem.time.setText(getItem(position).getCreateTime());
        // The price view shows the notice content, not a separate price value.
        viewItem.price.setText(getItem(position).getContent());
        return convertView;
    }

    private class ViewItem {
        TextView title;
        TextView time;
        TextView price;
    }
}
