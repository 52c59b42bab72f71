/*
 * Builds the header, weekday row and 6×7 day grid in code. Each refresh redraws the grid for the
 * month held in month, and marks each day cell with its Date as a tag. A tap on a tagged cell goes
 * to onDayClick, which updates sTime and eTime, refreshes, and then calls the matching listener.
 * All dates are local midnights, so equals and before compare whole days. The start, end and pay
 * listeners are called without null checks.
 */
package com.evdelin.billionrelease.ui.calendar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * A month grid for choosing a date range. The first tap picks the start date, the next tap on
 * the same day or later picks the end date (an earlier day picks a new start instead), and a tap
 * after a complete range starts over. Tapping the chosen end date again asks to pay. Days before
 * today cannot be picked.
 */
public class CalendarView extends LinearLayout {

    public interface CalendarSTimeSelListener {
        void onSTimeSelect(Date stime_select);
    }

    public interface CalendatEtimSelListener {
        void onETimeSelect(Date etime_select);
    }

    public interface CalendarPaySelListener {
        void onPay();
    }

    private static final int BLUE = 0xFF1E88E5;
    private static final int LIGHT_BLUE = 0xFFE3F2FD;

    private final float density;
    private final TextView tvMonth;
    /**
     * 42 cells is six weeks of seven days, enough for any month and any starting weekday.
     */
    private final TextView[] cells = new TextView[42];
    /**
     * The first day of the shown month; the arrows move it by whole months from there.
     */
    private final Calendar month = Calendar.getInstance();
    /**
     * The chosen start and end days. eTime is set only while sTime is set and is never before it.
     */
    private Date sTime, eTime;
    private CalendarSTimeSelListener sTimeSelListener;
    private CalendatEtimSelListener eTimeSelListener;
    private CalendarPaySelListener payListener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout header = new LinearLayout(context);
        TextView tvPrev = cell("‹", 22, 0xFF666666);
        tvPrev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, -1);
                refresh();
            }
        });
        tvMonth = cell("", 16, 0xFF333333);
        TextView tvNext = cell("›", 22, 0xFF666666);
        tvNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                month.add(Calendar.MONTH, 1);
                refresh();
            }
        });
        header.addView(tvPrev, new LayoutParams(dp(48), dp(44)));
        header.addView(tvMonth, new LayoutParams(0, dp(44), 1));
        header.addView(tvNext, new LayoutParams(dp(48), dp(44)));
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout week = new LinearLayout(context);
        for (String w : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            week.addView(cell(w, 13, 0xFF999999), new LayoutParams(0, dp(30), 1));
        }
        addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 7; col++) {
                final TextView tv = cell("", 14, 0xFF333333);
                tv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof Date) {
                            // Only cells tagged by refresh with a day of the shown month respond
                            // to taps.
                            onDayClick((Date) v.getTag());
                        }
                    }
                });
                cells[row * 7 + col] = tv;
                line.addView(tv, new LayoutParams(0, dp(40), 1));
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // The grid starts on the current month with no range chosen.
        initDate();
    }

    public void setSTimeSelListener(CalendarSTimeSelListener listener) {
        sTimeSelListener = listener;
    }

    public void setETimeSelListener(CalendatEtimSelListener listener) {
        eTimeSelListener = listener;
    }

    public void setPayListener(CalendarPaySelListener listener) {
        payListener = listener;
    }

    /** Clears the chosen range and shows the current month. */
    public void initDate() {
        sTime = null;
        eTime = null;
        month.setTime(today());
        month.set(Calendar.DAY_OF_MONTH, 1);
        refresh();
    }

    private void onDayClick(Date day) {
        // today() is midnight, so today itself can still be picked.
        if (day.before(today())) {
            return;
        }
        // A tap on the current end day asks to pay instead of changing the range.
        if (eTime != null && day.equals(eTime)) {
            payListener.onPay();
            return;
        }
        // A new start is chosen when there is no start yet, when a full range already exists, or
        // when the day falls before the start.
        if (sTime == null || eTime != null || day.before(sTime)) {
            sTime = day;
            eTime = null;
            refresh();
            sTimeSelListener.onSTimeSelect(day);
        } else {
            // Otherwise the day is on or after the start, so it ends the range; the same day gives
            // a one-day range.
            eTime = day;
            refresh();
            eTimeSelListener.onETimeSelect(day);
        }
    }

    private void refresh() {
        tvMonth.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
        Date today = today();
        // The clone keeps the shown month's midnight time, so each cell's Date matches stored days
        // under equals.
        Calendar day = (Calendar) month.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        // Sunday is column 0. For example, a month starting on Wednesday (DAY_OF_WEEK 4) gives
        // offset 3, so cells 0–2 are blank and cell 3 is day 1.
        int offset = day.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            TextView tv = cells[i];
            int d = i - offset + 1;
            // Cells outside the month lose their tag, so taps on them are ignored.
            if (d < 1 || d > days) {
                tv.setText("");
                tv.setTag(null);
                tv.setBackgroundColor(Color.TRANSPARENT);
                continue;
            }
            day.set(Calendar.DAY_OF_MONTH, d);
            Date date = day.getTime();
            tv.setText(String.valueOf(d));
            tv.setTag(date);
            boolean isEnd = date.equals(sTime) || date.equals(eTime);
            // Days strictly between start and end get the light fill; the two end days themselves
            // are drawn blue.
            boolean inRange = sTime != null && eTime != null && date.after(sTime) && date.before(eTime);
            tv.setBackgroundColor(isEnd ? BLUE : inRange ? LIGHT_BLUE : Color.TRANSPARENT);
            // Past days get grey text; the two end days get white text on blue.
            tv.setTextColor(isEnd ? Color.WHITE : date.before(today) ? 0xFFC8C8C8 : 0xFF333333);
        }
    }

    private static Date today() {
        // Local midnight of the current day, the form every date in this view is kept in.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    private TextView cell(String s, int sp, int color) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    private int dp(int value) {
        return (int) (value * density + 0.5f);
    }
}
