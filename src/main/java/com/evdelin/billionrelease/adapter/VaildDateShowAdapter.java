/*
 * Display-only grid of ResourceSendDateInfo periods, drawn with the same gv_item_date cell as the
 * selectable grid but keyed on each item's getStartDate and getEndDate. Every cell is coloured:
 * the one whose start~end key equals StartDate or EndDate in blue, all others in light blue. There
 * is no availability check and no click handling.
 */
package com.evdelin.billionrelease.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;

import java.util.ArrayList;

public class VaildDateShowAdapter extends BasicAdapter {

    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;

    String StartDate = "";
    String EndDate = "";

    public VaildDateShowAdapter(ArrayList<ResourceSendDateInfo> resourceSendDateInfos, String StartDate, String EndDate) {
        this.resourceSendDateInfos = resourceSendDateInfos;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
    }

    @Override
    public int getCount() {
        return resourceSendDateInfos.size();
    }

    @Override
    public ResourceSendDateInfo getItem(int i) {
        return resourceSendDateInfos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewItem vi;
        if (convertView == null) {
            vi = new ViewItem();

            convertView = LayoutInflater.from(_context).inflate(R.layout.gv_item_date, null);
            vi.date = (TextView) convertView.findViewById(R.id.tv_date);

            convertView.setTag(vi);
        } else {
            vi = (ViewItem) convertView.getTag();
        }

        // Each bound loses its first five characters, then every dash in the joined string becomes
        // a dot; the '~' separator is left as is.
        String date = getItem(position).getStartDate().substring(5) + "~" + getItem(position).getEndDate().substring(5);
        date = date.replaceAll("-", ".");
        vi.date.setText(date);

        // These defaults are always overwritten by one of the two branches below.
        vi.date.setTextColor(_context.getResources().getColor(R.color.txt_75));
        vi.date.setBackgroundResource(R.drawable.bg_transparent);
        // The full-length key is compared as a string against StartDate and EndDate, which must
        // use the same start~end form to match.
        String sDate = getItem(position).getStartDate() + "~" + getItem(position).getEndDate();
        if (sDate.equals(getStartDate()) || sDate.equals(getEndDate())) {
            vi.date.setBackgroundResource(R.drawable.btnbg_bk_blue);
            vi.date.setTextColor(Color.WHITE);
        } else {
            vi.date.setBackgroundResource(R.drawable.btnbg_bk_lightblue);
            vi.date.setTextColor(Color.WHITE);
        }

        return convertView;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getEndDate() {
        return EndDate;
    }

    public void setEndDate(String endDate) {
        EndDate = endDate;
    }

    private class ViewItem {
        TextView date;
    }

}
