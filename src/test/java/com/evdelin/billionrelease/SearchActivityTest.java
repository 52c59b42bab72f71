/*
 * Covers the search screen: the supplier list and its score ordering, the refused empty search,
 * search history saved to preferences and shown as chips, and clearing that history. It drives the
 * activity through an ActivityController so it can be paused and resumed to return to the screen.
 * A second test logs in as a user from another city and expects only that city's supplier.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.ui.WarpLinearLayout;
import com.evdelin.billionrelease.util.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** J11: search history chips, the refused empty search, the search itself and the supplier list. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest extends Harness {

    /**
     * Reads the shop names of the list's current items in display order, so await can compare
     * whole orderings.
     */
    static List<String> suppliers(RecyclerView rv) {
        List<String> l = new ArrayList<>();
        for (Object o : items(rv)) {
            l.add(((SupplierInfo) o).getShopName());
        }
        return l;
    }

    @Test
    public void searchKeepsHistoryAndOpensTheSiteList() {
        login();
        ActivityController<SearchActivity> c = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup();
        SearchActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(Arrays.asList("金陵视界", "龙城传媒", "恒信广告"), () -> suppliers(rv));
        click(a, R.id.tv_score);
        // The score button reorders the same three suppliers, putting 龙城传媒 first.
        await(Arrays.asList("龙城传媒", "金陵视界", "恒信广告"), () -> suppliers(rv));

        click(a, R.id.tv_search);
        assertEquals("搜索内容不能为空！", toast());

        ((EditText) a.findViewById(R.id.et_search)).setText("LED");
        click(a, R.id.tv_search);
        Intent i = nextIntent(a);
        assertEquals(SiteListActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("LED", i.getStringExtra("name"));
        // History is stored as a JSON array string under SP_SEARCHLIST in the "SP" preferences
        // file.
        assertEquals("[\"LED\"]", PreferencesUtils.getStringPreferences("SP", "SP_SEARCHLIST", ""));

        // back on the search screen the history shows as a chip that searches again
        c.pause().resume();
        // The chips are children of the WarpLinearLayout; exactly one child means the search was
        // saved once.
        WarpLinearLayout chips = a.findViewById(R.id.warpLinearLayout);
        assertEquals(1, chips.getChildCount());
        TextView chip = chips.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("LED", chip.getText().toString());
        tap(chip);
        assertEquals("LED", nextIntent(a).getStringExtra("name"));

        // In score order row 1 is 金陵视界, whose supplier id is "3".
        tap(row(rv, 1));
        i = nextIntent(a);
        assertEquals(SupplierActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("3", i.getStringExtra("supplierId"));

        click(a, R.id.iv_del);
        assertEquals(0, chips.getChildCount());
        // After iv_del the preference is the empty string, so the saved list is removed rather
        // than left as "[]".
        assertEquals("", PreferencesUtils.getStringPreferences("SP", "SP_SEARCHLIST", ""));
    }

    @Test
    public void suppliersAreThoseOfTheUsersCity() {
        // This user's city gives a list holding only 金陵视界 out of the three suppliers seen from 常州.
        AccountActivityTest.loginAs("13800000003", "654321"); // a user in 南京
        SearchActivity a = start(SearchActivity.class, new Intent());
        RecyclerView rv = a.findViewById(R.id.recyclerView);
        await(Arrays.asList("金陵视界"), () -> suppliers(rv));
    }
}
