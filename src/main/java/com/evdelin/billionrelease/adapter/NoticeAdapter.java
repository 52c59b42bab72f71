/*
 * Lists notices, setting each row's title, time and content straight from its NoticeDetail. The
 * time text is shown as it comes, without the "T" replacement the other adapters apply.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.NoticeDetail;

import java.util.List;

public class NoticeAdapter extends BasicAdapter {

    List<NoticeDetail> noticeDetails;

    public NoticeAdapter(List<NoticeDetail> noticeDetails) {
        this.noticeDetails = noticeDetails;
    }

    @Override
    public int getCount() {
        return noticeDetails.size();
    }

    @Override
    public NoticeDetail getItem(int i) {
        return noticeDetails.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it changes whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem viewItem;
        // A reused row brings its ViewItem in the tag, so the three text views are found only once
        // per inflated row.
        if (convertView != null) {
            viewItem = (ViewItem) convertView.getTag();
        } else {
            viewItem = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(
                    R.layout.lv_item_notice, null);
            viewItem.title = (TextView) convertView.findViewById(R.id.tv_title);
            viewItem.time = (TextView) convertView.findViewById(R.id.tv_time);
            viewItem.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(viewItem);
        }
        // All three fields are set on every bind, so a recycled row keeps no text from its
        // previous notice.
        viewItem.title.setText(getItem(position).getTitle());
        viewItem.time.setText(getItem(position).getCreateTime());
        viewItem.content.setText(getItem(position).getContent());
        return convertView;
    }

    private class ViewItem {
        TextView title;
        TextView time;
        TextView content;
    }
}
