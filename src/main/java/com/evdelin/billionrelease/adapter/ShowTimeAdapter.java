/*
 * Groups send-date ranges by year. Each row shows a year and a grid bound to a
 * VaildDateShowAdapter that gets that year's ranges plus the overall first and last range. Both
 * constructors build the same state: listYear keeps years in first-seen order, data maps each year
 * to its ranges, and StartDate and EndDate hold the first and last entry's range text. getCount,
 * getItem and getView read that state by position through listYear.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.model.ResourceSendTimeInfo;
import com.evdelin.billionrelease.ui.AutoGridView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 投放时间
 */
public class ShowTimeAdapter extends BasicAdapter {

    /**
     * Range text of the first and last entry in start~end form; both stay empty for an empty
     * input.
     */
    String StartDate = "", EndDate = "";
    /**
     * A HashMap keeps no key order, so row order comes from listYear, not from this map.
     */
    HashMap<String, ArrayList<ResourceSendDateInfo>> data = new HashMap<>();
    ArrayList<String> listYear;
    VaildDateShowAdapter vaildDateShowAdapter;

    /**
     * The year is the first four characters of the start date, taken before midnight is stripped;
     * the entries of list are changed in place.
     */
    public ShowTimeAdapter(ArrayList<ResourceSendDateInfo> list,int cod) {
        listYear = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            String year = list.get(i).getStartDate().substring(0,4);
            list.get(i).setYear(year);
            ArrayList<ResourceSendDateInfo> listtime;
            // A new year gets its own list and is appended to listYear; a repeated year appends to
            // the existing list, so years 2023, 2024, 2023 give two rows, 2023 first holding two
            // ranges.
            if (!data.containsKey(list.get(i).getYear())) {
                listYear.add(list.get(i).getYear());
                listtime = new ArrayList<>();
                listtime.add(list.get(i));
            } else {
                listtime = data.get(list.get(i).getYear());
                listtime.add(list.get(i));
            }

            /*去掉时间中的 00:00:00*/
            String startDate = list.get(i).getStartDate();
            // replace removes only the time text, so "2024-05-01 00:00:00" becomes "2024-05-01 "
            // with the trailing space kept.
            if(startDate.contains("00:00:00")){
                startDate = startDate.replace("00:00:00","");
            }
            list.get(i).setStartDate(startDate);

            String endDate = list.get(i).getEndDate();
            if(endDate.contains("00:00:00")){
                endDate = endDate.replace("00:00:00","");
            }
            list.get(i).setEndDate(endDate);

            data.put(list.get(i).getYear(), listtime);
            if (i == 0) {
                StartDate = list.get(i).getStartDate() + "~" + list.get(i).getEndDate();
            }
            if (i == list.size() - 1) {
                EndDate = list.get(i).getStartDate() + "~" + list.get(i).getEndDate();
            }

        }
    }

    /**
     * Each time entry is copied into a new ResourceSendDateInfo with its start and end text
     * unchanged, then grouped by year as in the other constructor; the caller's items are only
     * read.
     */
    public ShowTimeAdapter(ArrayList<ResourceSendTimeInfo> list) {
        ArrayList<ResourceSendDateInfo> listdate = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ResourceSendDateInfo resourceSendDateInfo = new ResourceSendDateInfo();
            resourceSendDateInfo.setStartDate(list.get(i).getStartTime());
            resourceSendDateInfo.setEndDate(list.get(i).getEndTime());
            resourceSendDateInfo.setYear(list.get(i).getStartTime().substring(0, 4));
            listdate.add(resourceSendDateInfo);
            if (i == 0) {
                StartDate = list.get(i).getStartTime() + "~" + list.get(i).getEndTime();
            }
            if (i == list.size() - 1) {
                EndDate = list.get(i).getStartTime() + "~" + list.get(i).getEndTime();
            }
        }
        listYear = new ArrayList<>();
        for (ResourceSendDateInfo info : listdate) {
            ArrayList<ResourceSendDateInfo> listtime;
            if (!data.containsKey(info.getYear())) {
                listYear.add(info.getYear());
                listtime = new ArrayList<>();
                listtime.add(info);
            } else {
                listtime = data.get(info.getYear());
                listtime.add(info);
            }
            data.put(info.getYear(), listtime);
        }
    }

    @Override
    public int getCount() {
        // One row per distinct year; both constructors add to listYear exactly when a new key
        // enters data, so the two always match in size.
        return data.size();
    }

    @Override
    public ArrayList<ResourceSendDateInfo> getItem(int i) {
        return data.get(listYear.get(i));
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewItem viewItem;
        if (view != null) {
            viewItem = (ViewItem) view.getTag();
        } else {
            viewItem = new ViewItem();
            view = LayoutInflater.from(_context).inflate(R.layout.lv_item_validyeardate, null);
            viewItem.tvYear = view.findViewById(R.id.tv_year);
            viewItem.gv = view.findViewById(R.id.gv);
            view.setTag(viewItem);
        }
        viewItem.tvYear.setText(listYear.get(i));
        // A fresh grid adapter is made on every bind, so a recycled row never keeps the previous
        // year's ranges.
        vaildDateShowAdapter = new VaildDateShowAdapter(data.get(listYear.get(i)), StartDate, EndDate);
        viewItem.gv.setAdapter(vaildDateShowAdapter);
        return view;
    }

    private class ViewItem {
        TextView tvYear;
        AutoGridView gv;
    }
}
