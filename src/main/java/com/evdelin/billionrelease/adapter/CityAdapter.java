/*
 * A ListView adapter for cities that shows a letter header above the first city of each group
 * sharing a pinyin first code. Headers appear once per group only if the list is already sorted by
 * that code; getView does not sort it.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.CityInfo;

import java.util.ArrayList;

public class CityAdapter extends BasicAdapter {

    ArrayList<CityInfo> cityList;

    public CityAdapter(ArrayList<CityInfo> cityList) {
        super();
        this.cityList = cityList;
    }

    @Override
    public int getCount() {
        return cityList.size();
    }

    @Override
    public CityInfo getItem(int position) {
        return cityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewItem vi = null;
        if (convertView != null) {
            vi = (ViewItem) convertView.getTag();
        } else {
            vi = new ViewItem();
            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_city, null);
            vi.word = (TextView) convertView.findViewById(R.id.tv_word);
            vi.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(vi);
        }
        // show the initial letter header only at the start of each letter group
        if (position == 0) {
            vi.word.setVisibility(View.VISIBLE);
        } else {
            // Example: first codes A, A, B show headers at positions 0 and 2 and hide the one at
            // 1. An unsorted list such as A, B, A would show three headers.
            if (!getItem(position - 1).getPinyinFirstCode().equals(getItem(position).getPinyinFirstCode())) {
                vi.word.setVisibility(View.VISIBLE);
            } else {
                vi.word.setVisibility(View.GONE);
            }
        }
        // The letter is set even when the header is hidden, so a recycled row shows the right
        // letter once it becomes visible.
        vi.word.setText(getItem(position).getPinyinFirstCode());
        vi.title.setText(getItem(position).getName());
        return convertView;
    }

    private class ViewItem {
        TextView word, title;
    }
}
