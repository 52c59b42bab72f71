/*
 * Lists the sort option strings in a ListView and colours the selected row, which is found by
 * comparing the row's index, written as text, with selectPos.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;

/**
 * Sort options; the selected one (its index as a string, "" for none) is drawn in blue.
 */
public class ZnpxAdapter extends BasicAdapter {
    String[] items;
    String selectPos = "";

    public ZnpxAdapter(String[] items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView title;
        // A recycled row keeps its TextView in the tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView != null) {
            title = (TextView) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_znpx, parent, false);
            title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(title);
        }
        // The colour is set on every bind because a recycled row would otherwise keep the previous
        // row's colour. Example: selectPos "2" makes row 2 blue and the rest txt_666.
        if (selectPos.equals(String.valueOf(position))) {
            title.setTextColor(_context.getResources().getColor(R.color.blue));
        } else {
            title.setTextColor(_context.getResources().getColor(R.color.txt_666));
        }
        title.setText(getItem(position));
        return convertView;
    }

    public String getSelectPos() {
        return selectPos;
    }

    /**
     * Only stores the value. Rows change colour at their next getView.
     */
    public void setSelectPos(String selectPos) {
        this.selectPos = selectPos;
    }
}
