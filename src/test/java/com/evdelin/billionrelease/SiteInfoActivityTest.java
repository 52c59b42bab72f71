/*
 * Covers the site detail screen and adding its site to the cart. The detail is started with the
 * site as JSON in the "info" extra; its fragments hold the recommended sites and the comments,
 * each with a RecyclerView read through list. Tests check the recommendation order, the photo
 * viewer, liking a comment only once on a double tap, the full comment list, the count and period
 * rules of the add-to-cart popup, that coming back from a recommended site adds the site first
 * shown, and that the screen rebuilds after a system recreate.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Browse.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bm.library.PhotoView;
import com.evdelin.billionrelease.adapter.VaildYearDateAdapter;
import com.evdelin.billionrelease.model.CommentInfo;
import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** J15 the site detail with its tabs, comments and photo; J17 adding the shown site to the cart. */
@RunWith(RobolectricTestRunner.class)
public class SiteInfoActivityTest extends Harness {

    /**
     * The site goes in as JSON under "info"; setup runs create, start and resume.
     */
    static ActivityController<SiteInfoActivity> detail(int siteId) {
        return Robolectric.buildActivity(SiteInfoActivity.class, new Intent().putExtra("info", siteJson(siteId))).setup();
    }

    /**
     * Tab 0 is the recommended sites and tab 1 the comments; the fragment must already have a
     * view.
     */
    static RecyclerView list(SiteInfoActivity a, int tab) {
        return a.fragments.get(tab).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads the first page of a site's comments from the server as the logged-in user, for
     * checking likes independently of the screen.
     */
    static List<CommentInfo> comments(int siteId) {
        return HttpDataUtils.GetCommentListByBillboardId(LocalData.getInstance().getUserInfo().getId() + "", siteId + "", "1").getData();
    }

    @Test
    public void detailShowsRecommendedSitesCommentsLikesAndThePhoto() {
        login();
        SiteInfoActivity a = detail(101).get();
        assertEquals("南大街LED大屏", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rec = list(a, 0);
        // sites of the same district first
        await(Arrays.asList(102, 103, 106), () -> siteIds(rec).size() < 3 ? null : siteIds(rec).subList(0, 3));

        // The photo opens ResourceActivity, which is then started to check that the PhotoView gets
        // a picture.
        tap(a.fragments.get(0).getView().findViewById(R.id.iv_photo));
        Intent pic = nextIntent(a);
        assertEquals(ResourceActivity.class.getName(), pic.getComponent().getClassName());
        ResourceActivity r = start(ResourceActivity.class, pic);
        waitFor(() -> ((PhotoView) r.findViewById(R.id.iv_pic)).getDrawable() != null);

        tap(a.findViewById(R.id.rb_comment));
        RecyclerView crv = list(a, 1);
        // Site 101 has two comments; the first must still accept a like.
        await(2, () -> items(crv).size());
        CommentInfo first = (CommentInfo) items(crv).get(0);
        int likes = first.getGoodNum();
        assertTrue(first.isCanGood());
        ShadowToast.reset();
        // a second tap before the answer sends nothing
        View zan = row(crv, 0).findViewById(R.id.tv_zan);
        // Two clicks before the first answer arrives: only one like may be sent.
        zan.performClick();
        zan.performClick();
        assertEquals("点赞成功", toast());
        // The pause gives a second request, if any, time to come back before the toast check.
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        waitFor(() -> true);
        // No toast after the pause means the second click produced no second answer.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(likes + 1 + "", ((TextView) row(crv, 0).findViewById(R.id.tv_zan)).getText().toString());
        assertEquals(likes + 1, comments(101).get(0).getGoodNum());
        assertFalse(comments(101).get(0).isCanGood());

        // The all-comments link passes the site id as the string extra "bid".
        tap(a.fragments.get(1).getView().findViewById(R.id.tv_allcomment));
        Intent all = nextIntent(a);
        assertEquals("101", all.getStringExtra("bid"));
        CommentListActivity c = start(CommentListActivity.class, all);
        await(2, () -> items(c.findViewById(R.id.recyclerView)).size());
    }

    @Test
    public void addsTheShownSiteWithItsCountAndPeriods() {
        login();
        SiteInfoActivity a = detail(102).get();
        // The badge is the cart count: 2 before adding, 3 after.
        await("2", () -> a.badge.getText().toString());
        click(a, R.id.tv_addshop);
        waitFor(() -> popup() != null && popup().isShowing());
        assertEquals("红梅公园灯箱", ((TextView) inPopup(R.id.tv_billboardname)).getText().toString());
        ShadowToast.reset();
        // A count of 1 is below this site's minimum, so confirm is refused; iv_add then raises it
        // to 2.
        typeCount("1");
        tap(inPopup(R.id.btn_confirm));
        assertEquals("请输入最小数量！", toast());
        // The year adapter decides which period choices exist; last is the index of the final year
        // row.
        tap(inPopup(R.id.iv_add));
        VaildYearDateAdapter years = (VaildYearDateAdapter) ((ListView) inPopup(R.id.lv)).getAdapter();
        int last = years.getCount() - 1;
        // A single period is picked as start and end, one period where at least three are needed.
        pickPeriod(0, 0);
        tap(inPopup(R.id.btn_confirm));
        assertEquals("选择的最小周期不能小于3！", toast());

        // the end may fall in the next year
        pickPeriod(last, last == 0 ? 2 : 0);
        // If only one year exists the end is its third period, giving 3; otherwise the first
        // period of the last year.
        tap(inPopup(R.id.btn_confirm));
        assertEquals("已加入购物车", toast());
        await("3", () -> a.badge.getText().toString());
        SiteInfo s = inCart(102);
        assertEquals(2, s.getBillboardNum());
        // With several years the chosen range is all of year 0's periods plus the first of the
        // next year, e.g. 52 + 1 = 53.
        assertEquals(last == 0 ? 3 : years.getItem(0).size() + 1, s.getUserTime().size());
    }

    @Test
    public void backFromARecommendedSiteAddsTheSiteShown() {
        login();
        ActivityController<SiteInfoActivity> first = detail(105);
        SiteInfoActivity a = first.get();
        RecyclerView rec = list(a, 0);
        waitFor(() -> siteIds(rec).size() > 0);
        // The first recommended site is kept to check it is not the one added.
        int other = siteIds(rec).get(0);
        tap(row(rec, 0));
        Intent i = nextIntent(a);
        // The lifecycle steps follow a real forward and back trip: first stops, second is set up,
        // second pauses, first restarts and resumes, then second is destroyed.
        first.pause().stop();
        ActivityController<SiteInfoActivity> second = Robolectric.buildActivity(SiteInfoActivity.class, i).setup();
        second.pause();
        first.restart().resume();
        second.stop().destroy();

        click(a, R.id.tv_addshop);
        waitFor(() -> popup() != null && popup().isShowing());
        assertEquals("钟楼写字楼电梯框架", ((TextView) inPopup(R.id.tv_billboardname)).getText().toString());
        pickPeriod(0, 0);
        pickPeriod(0, 1);
        tap(inPopup(R.id.btn_confirm));
        // Either site appearing in the cart means the add has finished; only then can the test
        // check which one it was.
        waitFor(() -> inCart(105) != null || inCart(other) != null);
        assertNotNull(inCart(105));
        assertNull(inCart(other));
    }

    @Test
    public void theDetailComesBackWhenTheSystemRecreatesIt() {
        login();
        // recreate saves the instance state, destroys the activity and builds a new one from that
        // state, so the title must come back from it.
        SiteInfoActivity a = detail(101).recreate().get();
        assertEquals("南大街LED大屏", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
    }
}
