/*
 * Drives the tag browse path under Robolectric. After logging in, BillboardTagListActivity is
 * started with maintype 1, and its grid of AdTagInfo tags is read in order. Tapping one tag's logo
 * must start SiteListByTabTypeActivity with that tag's type and the user's area code. That intent
 * is replayed to build the site list, which must settle on site 102. Tapping the first sibling
 * chip must switch the list to site 101, and tapping that row hands the site on in "info".
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.AdTagInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J13: the other places' tags, and a tag's sites in the user's city with the sibling tags as chips. */
@RunWith(RobolectricTestRunner.class)
public class BillboardTagListActivityTest extends Harness {

    @Test
    public void aTagListsItsSitesAndItsSiblingTags() {
        login();
        BillboardTagListActivity a = start(BillboardTagListActivity.class, new Intent().putExtra("maintype", 1));
        GridView gv = a.findViewById(R.id.gv);
        // Reading the adapter before it exists would fail on null, so waitFor idles the main
        // looper every 20 ms for up to 20 s until the grid has one.
        waitFor(() -> gv.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int k = 0; k < gv.getAdapter().getCount(); k++) {
            names.add(((AdTagInfo) gv.getAdapter().getItem(k)).getTageName());
        }
        assertEquals(Arrays.asList("新北万达", "红梅公园", "恐龙园", "写字楼", "交通枢纽"), names);
        // The row is built fresh with getView and a null convertView, so the tap reaches the logo
        // view of that adapter row.
        tap(gv.getAdapter().getView(names.indexOf("红梅公园"), null, gv).findViewById(R.id.iv_logo));
        Intent i = nextIntent(a);
        assertEquals(SiteListByTabTypeActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("1", i.getStringExtra("tagtype"));
        assertEquals("320402", i.getStringExtra("AreaCode"));

        SiteListByTabTypeActivity t = start(SiteListByTabTypeActivity.class, i);
        RecyclerView rv = t.findViewById(R.id.recyclerView);
        await(Collections.singletonList(102), () -> siteIds(rv));
        LinearLayout chips = t.findViewById(R.id.ll_tags);
        // Only the first chip is tapped, and its title decides which sites load next.
        assertEquals(2, chips.getChildCount());
        TextView other = chips.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals("南大街商圈", other.getText().toString());
        tap(other);
        // After the chip tap the list must change from [102] to [101]. await polls until the lists
        // are equal and then asserts, so a timeout still reports both lists.
        await(Collections.singletonList(101), () -> siteIds(rv));
        tap(row(rv, 0));
        assertTrue(nextIntent(t).getStringExtra("info").contains("南大街LED大屏"));
    }
}
