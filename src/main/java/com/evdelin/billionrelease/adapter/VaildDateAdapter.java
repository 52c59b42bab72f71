/*
 * Renders one year's ResourceSendDateInfo periods as cells in gv_item_date views and colours each
 * cell by availability and selection. A cell is usable only when its max is at least num and
 * isIsuse is true. Usable cells whose key matches StartDate or EndDate get the blue background,
 * those in selectDates get the light blue one, and unusable cells get grey. It only draws: the
 * caller decides the selection and passes in the start, the end and the selected-period list.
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

public class VaildDateAdapter extends BasicAdapter {

    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
    int num = 0;
    int gpos = 0;
    String StartDate = "";
    String EndDate = "";
    /**
     * Holds period keys of the form start~end. It may arrive null, in which case getSelectDates
     * creates an empty list on first use.
     */
    ArrayList<String> selectDates = null;

    public VaildDateAdapter(ArrayList<ResourceSendDateInfo> resourceSendDateInfos, int num, int gpos, String StartDate, String EndDate, ArrayList<String> selectDates) {
        this.resourceSendDateInfos = resourceSendDateInfos;
        this.num = num;
        this.gpos = gpos;
        this.StartDate = StartDate;
        this.EndDate = EndDate;
        this.selectDates = selectDates;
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

        // substring(5) drops the first five characters of each bound (for a yyyy-MM-dd value, the
        // year and its dash), and dashes become dots, giving a label shaped like MM.dd-MM.dd.
        String date = getItem(position).getStart().substring(5).replaceAll("-", ".") + "-" + getItem(position).getEnd().substring(5).replaceAll("-", ".");
        vi.date.setText(date);

        // Defaults are reset on every bind because a recycled cell may carry another item's
        // colours. Usable cells outside the selection keep these defaults.
        vi.date.setTextColor(_context.getResources().getColor(R.color.txt_75));
        vi.date.setBackgroundResource(R.drawable.bg_transparent);
        if (getItem(position).getmax() >= num && getItem(position).isIsuse()) {
            // Uses the same start~end key format as StartDate, EndDate and selectDates, so
            // selection is matched by plain string equality.
            String sDate = getItem(position).getStart() + "~" + getItem(position).getEnd();
            if (sDate.equals(getStartDate()) || sDate.equals(getEndDate())) {
                vi.date.setBackgroundResource(R.drawable.btnbg_bk_blue);
                vi.date.setTextColor(Color.WHITE);
            } else if (getSelectDates().contains(sDate)) {
                vi.date.setBackgroundResource(R.drawable.btnbg_bk_lightblue);
                vi.date.setTextColor(Color.WHITE);
            }
        } else {
            vi.date.setBackgroundResource(R.drawable.btnbg_bk_gray_b4);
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

    /**
     * Creates the list lazily so that getView's contains check never runs on null.
     */
    public ArrayList<String> getSelectDates() {
        if (selectDates == null) {
            selectDates = new ArrayList<>();
        }
        return selectDates;
    }

}
