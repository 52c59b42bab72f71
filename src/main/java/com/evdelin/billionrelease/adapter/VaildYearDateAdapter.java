/*
 * Lets the user pick a range of date periods across years. The constructor groups periods by year;
 * each row shows a year label and a grid backed by a new VaildDateAdapter, and clicks in the grid
 * drive a start/end selection. Selection is held as row and cell indices plus StartDate and
 * EndDate keys. After each click, setSelectDateStr expands the range into selectDates and
 * unavailableDates, the handler writes summaries into tv_selectDate and tv_unavailableDate, and
 * notifyDataSetChanged redraws every year row. setNum changes the required quantity and drops
 * selected periods that can no longer hold it.
 */
package com.evdelin.billionrelease.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evdelin.billionrelease.R;
import com.evdelin.billionrelease.model.ResourceSendDateInfo;
import com.evdelin.billionrelease.ui.AutoGridView;
import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.LocalUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VaildYearDateAdapter extends BasicAdapter {

    ArrayList<ResourceSendDateInfo> resourceSendDateInfos;
    int num = 0;
    /**
     * Row (year) index and cell index of the chosen start and end; -1 means not chosen. The click
     * handler treats selectStartCPos == -1 as having no start yet.
     */
    int selectStartGPos = -1;
    int selectStartCPos = -1;
    int selectEndGPos = -1;
    int selectEndCPos = -1;

    TextView tv_selectDate;
    TextView tv_unavailableDate;
    /**
     * Maps each year to its periods in input order. listYear keeps the years in order of first
     * appearance, since a HashMap keeps no order.
     */
    HashMap<String, ArrayList<ResourceSendDateInfo>> data;
    ArrayList<String> listYear;
    VaildDateAdapter vaildDateAdapter;
    String StartDate = "";
    String EndDate = "";
    ArrayList<String> selectDates = null;
    ArrayList<String> unavailableDates = null;

    public VaildYearDateAdapter(ArrayList<ResourceSendDateInfo> resourceSendDateInfos, int num, TextView tv_selectDate, TextView tv_unavailableDate) {
        this.resourceSendDateInfos = resourceSendDateInfos;
        this.num = num;
        this.tv_selectDate = tv_selectDate;
        this.tv_unavailableDate = tv_unavailableDate;

        //数据按年份分组
        data = new HashMap<>();
        listYear = new ArrayList<>();
        // Example: periods from years A, A, B give listYear [A, B], with two periods under A and
        // one under B. The click handler's before/after checks compare these row and cell indices,
        // so they follow the input order.
        for (ResourceSendDateInfo resourceSendDateInfo : resourceSendDateInfos) {
            ArrayList<ResourceSendDateInfo> yearDates = null;
            if (!data.containsKey(resourceSendDateInfo.getYear())) {
                listYear.add(resourceSendDateInfo.getYear());
                yearDates = new ArrayList<>();
                yearDates.add(resourceSendDateInfo);
            } else {
                yearDates = data.get(resourceSendDateInfo.getYear());
                yearDates.add(resourceSendDateInfo);
            }
            data.put(resourceSendDateInfo.getYear(), yearDates);
        }
    }

    @Override
    public int getCount() {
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        final ViewItem vi;
        if (convertView == null) {
            vi = new ViewItem();

            convertView = LayoutInflater.from(_context).inflate(R.layout.lv_item_validyeardate, null);
            vi.tvYear = (TextView) convertView.findViewById(R.id.tv_year);
            vi.gv = (AutoGridView) convertView.findViewById(R.id.gv);

            convertView.setTag(vi);
        } else {
            vi = (ViewItem) convertView.getTag();
        }

        vi.tvYear.setText(listYear.get(position));

        // A new child adapter is built on every bind so the grid picks up the current start, end
        // and selected list. The vaildDateAdapter field ends up holding whichever one was built
        // last.
        vaildDateAdapter = new VaildDateAdapter(data.get(listYear.get(position)), num, position, getStartDate(), getEndDate(), getSelectDates());
        vi.gv.setAdapter(vaildDateAdapter);

        vi.gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int cpos, long l) {
                // Rejected clicks return before any state changes: first when the period's max is
                // below num, then when isIsuse is false.
                if (num > getItem(position).get(cpos).getmax()) {
                    CustomToast.show(_context, "该日期所剩的数量不足，请重新选择！");
                    return;
                }
                if (!getItem(position).get(cpos).isIsuse()) {
                    CustomToast.show(_context, "该日期无法选择！");
                    return;
                }
                // Selection runs as a cycle. The first click sets the start. The second sets the
                // end if it is after the start, clears everything if it is the start cell itself,
                // and only shows a toast if it is earlier. A click once both are set begins again
                // with a new start.
                if (selectStartCPos == -1) {
                    selectStartGPos = position;
                    selectStartCPos = cpos;
                    String date = getItem(selectStartGPos).get(selectStartCPos).getStart() + "~" + getItem(selectStartGPos).get(selectStartCPos).getEnd();
                    setStartDate(date);
                    setEndDate("");
                } else {
                    if (selectEndCPos == -1) {
                        if (position < selectStartGPos) {
                            CustomToast.show(_context, "请选择开始日期之后的时间！");
                        } else if (position == selectStartGPos && cpos < selectStartCPos) {
                            CustomToast.show(_context, "请选择开始日期之后的时间！");
                        } else {
                            if (position == selectStartGPos && cpos == selectStartCPos) {
                                selectStartGPos = -1;
                                selectStartCPos = -1;
                                selectEndGPos = -1;
                                selectEndCPos = -1;
                                setStartDate("");
                                setEndDate("");
                            } else {
                                selectEndGPos = position;
                                selectEndCPos = cpos;
                                String date = getItem(selectEndGPos).get(selectEndCPos).getStart() + "~" + getItem(selectEndGPos).get(selectEndCPos).getEnd();
                                setEndDate(date);
                            }
                        }
                    } else {
                        selectStartGPos = position;
                        selectStartCPos = cpos;
                        selectEndGPos = -1;
                        selectEndCPos = -1;

                        String date = getItem(selectStartGPos).get(selectStartCPos).getStart() + "~" + getItem(selectStartGPos).get(selectStartCPos).getEnd();
                        setStartDate(date);
                        setEndDate("");
                    }
                }
                setSelectDateStr();
                vaildDateAdapter = new VaildDateAdapter(data.get(listYear.get(position)), num, position, getStartDate(), getEndDate(), getSelectDates());
                vi.gv.setAdapter(vaildDateAdapter);
                tv_selectDate.setText("");
                tv_unavailableDate.setText("");
                if (!getStartDate().equals("") && !getEndDate().equals("")) {
                    // StartDate and EndDate are both start~end keys. With 10-character bounds,
                    // characters 0 to 10 are the first period's start and 11 to 21 are the last
                    // period's end; for example, AAAAAAAAAA~BBBBBBBBBB yields the A part and the B
                    // part.
                    String SelectDate = getStartDate().substring(0, 10) + "~" + getEndDate().substring(11, 21);
                    tv_selectDate.setText(SelectDate);
                }
                // Occupied periods are joined with commas and shown only when at least one exists.
                String dataText = "";
                for (String str : getUnavailableDates()) {
                    if (dataText.equals("")) {
                        dataText = str;
                    } else {
                        dataText += "," + str;
                    }
                }
                if (!dataText.equals("")) {
                    tv_unavailableDate.setText(LocalUtils.ToDBC("其中" + dataText + "被占用"));
                }

                // Redraws every year row, so grids in other years also rebuild their child
                // adapters with the new selection.
                notifyDataSetChanged();
            }
        });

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

    /**
     * Created once and handed to each child adapter by reference, so child grids see what
     * setSelectDateStr clears and refills the next time they draw.
     */
    public ArrayList<String> getSelectDates() {
        if (selectDates == null) {
            selectDates = new ArrayList<>();
        }
        return selectDates;
    }

    private class ViewItem {
        TextView tvYear;
        AutoGridView gv;
    }

    public ArrayList<String> getUnavailableDates() {
        if (unavailableDates == null) {
            unavailableDates = new ArrayList<>();
        }
        return unavailableDates;
    }

    /**
     * Clears both lists first, so they stay empty unless both a start and an end are set. Each
     * period in the range goes to selectDates when isIsuse is true and to unavailableDates
     * otherwise. Within one year the range runs from the start cell to the end cell inclusive.
     * Across years it covers the start cell to the end of its year, every cell of the years in
     * between, and the end year from cell 0 to the end cell.
     */
    public void setSelectDateStr() {
        getSelectDates().clear();
        getUnavailableDates().clear();
        if (selectStartGPos == -1 || selectStartCPos == -1 || selectEndGPos == -1 || selectEndCPos == -1) {
            return;
        }
        if (selectStartGPos == selectEndGPos) {
            for (int p = selectStartCPos; p <= selectEndCPos; p++) {
                String sDate = getItem(selectStartGPos).get(p).getStart() + "~" + getItem(selectStartGPos).get(p).getEnd();
                if (getItem(selectStartGPos).get(p).isIsuse()) {
                    getSelectDates().add(sDate);
                } else {
                    getUnavailableDates().add(sDate);
                }
            }
        } else if (selectStartGPos < selectEndGPos) {
            for (int pos = selectStartGPos; pos <= selectEndGPos; pos++) {
                if (pos == selectStartGPos) {//开始年份
                    for (int p = selectStartCPos; p < getItem(selectStartGPos).size(); p++) {
                        String sDate = getItem(selectStartGPos).get(p).getStart() + "~" + getItem(selectStartGPos).get(p).getEnd();
                        if (getItem(selectStartGPos).get(p).isIsuse()) {
                            getSelectDates().add(sDate);
                        } else {
                            getUnavailableDates().add(sDate);
                        }
                    }
                } else if (pos < selectEndGPos) {//开始及结束年份中间年份
                    for (int p = 0; p < getItem(pos).size(); p++) {
                        String sDate = getItem(pos).get(p).getStart() + "~" + getItem(pos).get(p).getEnd();
                        if (getItem(pos).get(p).isIsuse()) {
                            getSelectDates().add(sDate);
                        } else {
                            getUnavailableDates().add(sDate);
                        }
                    }
                } else if (pos == selectEndGPos) {//结束年份
                    for (int p = 0; p <= selectEndCPos; p++) {
                        String sDate = getItem(pos).get(p).getStart() + "~" + getItem(pos).get(p).getEnd();
                        if (getItem(pos).get(p).isIsuse()) {
                            getSelectDates().add(sDate);
                        } else {
                            getUnavailableDates().add(sDate);
                        }
                    }
                }
            }
        }
    }

    public int getNum() {
        return num;
    }

    /**
     * Updates the required quantity and removes from selectDates any period whose max is now below
     * it. The start and end indices and keys are left unchanged, and both summary texts are
     * cleared.
     */
    public void setNum(int num) {
        this.num = num;
        for (ResourceSendDateInfo resourceSendDateInfo : resourceSendDateInfos) {
            if (resourceSendDateInfo.getmax() < num) {
                String sDate = resourceSendDateInfo.getStart() + "~" + resourceSendDateInfo.getEnd();
                if (getSelectDates().contains(sDate)) {
                    getSelectDates().remove(sDate);
                }
            }
        }
        tv_selectDate.setText("");
        tv_unavailableDate.setText("");
    }

}
