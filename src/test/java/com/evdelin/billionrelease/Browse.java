package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.adapter.base.BaseRecyclerAdapter;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.google.gson.Gson;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/** Taps on the lists and popups of the browse screens. */
final class Browse {
    private Browse() {
    }

    /** Waits until the value is the expected one, then compares them. */
    static <T> void await(T expected, Supplier<T> actual) {
        try {
            Harness.waitFor(() -> expected.equals(actual.get()));
        } catch (AssertionError e) {
            // reported below
        }
        assertEquals(expected, actual.get());
    }

    /** The row view at a position of a recycler list, laid out as on screen. */
    static View row(RecyclerView rv, int pos) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1 << 20, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1080, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    static List<Object> items(RecyclerView rv) {
        List<Object> l = new ArrayList<>();
        BaseRecyclerAdapter<?> a = (BaseRecyclerAdapter<?>) rv.getAdapter();
        for (int i = 0; a != null && i < a.getItemCount(); i++) {
            l.add(a.get(i));
        }
        return l;
    }

    /** Ids of the sites a list shows. */
    static List<Integer> siteIds(RecyclerView rv) {
        List<Integer> l = new ArrayList<>();
        for (Object o : items(rv)) {
            l.add(((SiteInfo) o).getId());
        }
        return l;
    }

    static int indexOf(RecyclerView rv, int siteId) {
        return siteIds(rv).indexOf(siteId);
    }

    static <T extends View> T inPopup(int id) {
        return Harness.popup().getContentView().findViewById(id);
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tapItem(AdapterView<?> list, int pos) {
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, pos);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a period in the date grid of pop_numdate: the cell of a year row. */
    static void pickPeriod(int year, int cell) {
        ListView lv = inPopup(R.id.lv);
        GridView gv = lv.getAdapter().getView(year, null, lv).findViewById(R.id.gv);
        tapItem(gv, cell);
    }

    /** Types a count into pop_numdate and lets its delayed update run. */
    static void typeCount(String n) {
        ((android.widget.EditText) inPopup(R.id.et_buy_number)).setText(n);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** A site of the user's city as the lists hand it on in "info". */
    static String siteJson(int siteId) {
        UserInfo u = LocalData.getInstance().getUserInfo();
        for (SiteInfo s : HttpDataUtils.BillboardList(u.getId() + "", "", "", "", "", "desc", u.getPName(), u.getCName(), "", "", "", "", "").getData()) {
            if (s.getId() == siteId) {
                return new Gson().toJson(s);
            }
        }
        return null;
    }

    /** The site as it stands in the user's cart, or null. */
    static SiteInfo inCart(int siteId) {
        UserInfo u = LocalData.getInstance().getUserInfo();
        for (SiteInfo s : HttpDataUtils.UserCartList(u.getId() + "", u.getPName(), u.getCName()).getData()) {
            if (s.getId() == siteId) {
                return s;
            }
        }
        return null;
    }
}
