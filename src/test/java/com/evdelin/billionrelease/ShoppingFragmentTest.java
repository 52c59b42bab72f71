/*
 * Covers the cart as a tab of the main screen rather than as a separate activity. The test selects
 * groups by supplier name, deletes one after the confirm dialog, then checks out the remaining
 * site through the contract popup and expects a pay intent whose order id is among the user's
 * unpaid orders. Each step uses Tabs.run with a condition to let loads and clicks settle before
 * the next step, reading the server cart through UserCartList to confirm the results.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.SiteInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.LocalUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** J18 (tab part): the cart tab lists the cart by supplier, deletes, and checks out to payment. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingFragmentTest extends Harness {

    /** The group row of the supplier in the cart list. */
    static View group(ExpandableListView elv, String shop) {
        // Scans only row views that exist at the moment; null means the supplier has no laid-out
        // group row.
        for (int i = 0; i < elv.getChildCount(); i++) {
            TextView name = elv.getChildAt(i).findViewById(R.id.tv_store_name);
            if (name != null && shop.equals(name.getText().toString())) return elv.getChildAt(i);
        }
        return null;
    }

    /**
     * Returns the flat server cart, one SiteInfo per site, for the city the tab uses.
     */
    static List<SiteInfo> cart(int uid) {
        return HttpDataUtils.UserCartList(uid + "", "江苏", "常州").getData();
    }

    @Test
    public void cartTabDeletesAndChecksOut() {
        int uid = login().getId();
        MainActivity main = Tabs.open(R.id.rb_shopping);
        ExpandableListView elv = main.findViewById(R.id.elv_shopping_car);
        // Both groups must be present before any click, since the rows are created from the loaded
        // data.
        run(() -> group(elv, "龙城传媒") != null && group(elv, "金陵视界") != null);

        // edit mode: delete the 龙城传媒 site
        main.findViewById(R.id.titlebar_right).performClick();
        group(elv, "龙城传媒").findViewById(R.id.iv_select).performClick();
        // A condition that is always true runs one round of pending work so the selection is
        // applied before delete is clicked.
        run(() -> true);
        main.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_logout_confirm).performClick();
        run(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(1, cart(uid).size());
        // Site 107 is the one left after the 龙城传媒 group is deleted.
        assertEquals(107, cart(uid).get(0).getId());
        assertNull(group(elv, "龙城传媒"));

        // check out 金陵视界's site: total, its unsigned contract, the order, the payment screen
        main.findViewById(R.id.titlebar_right).performClick();
        group(elv, "金陵视界").findViewById(R.id.iv_select).performClick();
        run(() -> true);
        SiteInfo site = cart(uid).get(0);
        // The expected total is price x faces x number of chosen periods, in hundredths, turned
        // into yuan by changeF2Y; e.g. 150000 x 1 x 2 = 300000, shown as ¥3000.00.
        int total = site.getMoney() * site.getBillboardNum() * site.getUserTime().size();
        assertEquals("¥" + LocalUtils.changeF2Y(total), Tabs.text(main.findViewById(R.id.rl), R.id.tv_total_price));
        main.findViewById(R.id.btn_order).performClick();
        run(() -> popup() != null && popup().isShowing());
        ListView contracts = popup().getContentView().findViewById(R.id.lv_contract);
        run(() -> contracts.getChildCount() > 0);
        contracts.getChildAt(0).findViewById(R.id.cb_select).performClick();
        run(() -> true);
        popup().getContentView().findViewById(R.id.btn_confirm).performClick();
        Intent pay = nextIntent(main);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        List<Integer> toPay = new ArrayList<>();
        // The unpaid order list is read from the server so the order id from the intent can be
        // checked as a new order to pay.
        for (OrderInfo o : HttpDataUtils.PayOrderList(uid + "", "1", "1", "", "").getData()) toPay.add(o.getId());
        assertTrue(toPay.contains(pay.getIntExtra("orderId", 0)));
        assertTrue(cart(uid).isEmpty());
    }

    @Test
    public void nothingSelectedIsRefused() {
        login();
        MainActivity main = Tabs.open(R.id.rb_shopping);
        // The cart must have loaded first, or the refusals below could come from an empty cart
        // rather than an empty selection.
        run(() -> group(main.findViewById(R.id.elv_shopping_car), "龙城传媒") != null);
        main.findViewById(R.id.btn_order).performClick();
        assertEquals("请选择要购买的商品", toast());
        main.findViewById(R.id.titlebar_right).performClick();
        main.findViewById(R.id.btn_delete).performClick();
        assertEquals("请选择要删除的商品", toast());
    }
}
