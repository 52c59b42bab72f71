/*
 * Covers the shopping cart activity: items grouped by supplier, totals for single items, groups
 * and everything, deletion after a confirm dialog, and ordering through a popup of unsigned
 * supplier contracts. openCart logs in, starts the activity and uses settle and layout so the
 * loaded list has real rows. row locates a group or child row by its visible name, and tap runs
 * queued main-thread work after each click. cart() reads the server cart directly so each test can
 * check what the screen did on the server.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.model.SupplierInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/** J18: the cart groups items by supplier, totals the selection, deletes, and orders through the supplier contracts. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCartTest extends Harness {

    /**
     * Loading has to finish before layout, otherwise the ExpandableListView would be measured with
     * no groups.
     */
    static ShoppingCartActivity openCart() {
        login();
        ShoppingCartActivity a = start(ShoppingCartActivity.class, new Intent());
        settle();
        layout(a.findViewById(R.id.elv_shopping_car));
        return a;
    }

    /** Waits until every task queued so far has run and posted back (onCreate and onResume both load). */
    static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        // The marker task goes onto the same serial executor as the activity's loads, so it can
        // only run after all of them.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
    }

    static void layout(View v) {
        // Idling the main looper first runs the posted results of the loads before the list is
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        // A list view only creates its row children during layout; 4000 pixels is tall enough for
        // every group and child of this cart to get a row.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 4000);
    }

    /** The list row (group or child) whose name view shows the text. */
    static View row(ShoppingCartActivity a, String name) {
        ExpandableListView elv = a.findViewById(R.id.elv_shopping_car);
        layout(elv);
        for (int k = 0; k < elv.getChildCount(); k++) {
            View r = elv.getChildAt(k);
            // Child rows show the site name in tv_name and group rows show the supplier in
            // tv_store_name, so both ids are checked on each row.
            for (int id : new int[]{R.id.tv_name, R.id.tv_store_name}) {
                TextView t = r.findViewById(id);
                if (t != null && t.getText().toString().equals(name)) {
                    return r;
                }
            }
        }
        // Only rows laid out at that moment are searched, so a name that is present but not laid
        // out also fails here.
        throw new AssertionError("no row " + name);
    }

    static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String total(ShoppingCartActivity a) {
        layout(a.findViewById(R.id.elv_shopping_car));
        return ((TextView) a.findViewById(R.id.tv_total_price)).getText().toString();
    }

    /**
     * User id "1" in 江苏/常州, the same cart the activity shows after login.
     */
    static ArrayList<SupplierInfo> cart() {
        return HttpDataUtils.UserCartBillbordBySupplier("1", "江苏", "常州").getData();
    }

    @Test
    public void selectedItemsAreOrderedAfterTheUnsignedContractIsConfirmed() {
        ShoppingCartActivity a = openCart();
        assertEquals(2, a.getSupplierInfos().size());
        assertEquals("龙城传媒", a.getSupplierInfos().get(0).getShopName());

        // one week-site at 1500.00 x 1 face x 2 weeks, then its whole supplier group, then everything
        tap(row(a, "南大街LED大屏").findViewById(R.id.iv_select));
        // 1500.00 x 1 face x 2 weeks = 3000.00.
        assertEquals("¥3000.00", total(a));
        click(a, R.id.ll_select_all);
        // Select-all adds the other supplier's items, for ¥5000.00 in all.
        assertEquals("¥5000.00", total(a));

        // 金陵视界's contract is not signed yet: it must be ticked before ordering
        click(a, R.id.btn_order);
        // The contract popup comes from a load, so the test waits for it to be created.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        tap(content.findViewById(R.id.btn_confirm));
        assertEquals("请先确认合同！", toast());
        ListView lv = content.findViewById(R.id.lv_contract);
        layout(lv);
        // One row means only 金陵视界's contract is unsigned; the other supplier's is not listed.
        assertEquals(1, lv.getChildCount());
        assertEquals("《金陵视界》", ((TextView) lv.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        tap(lv.getChildAt(0).findViewById(R.id.cb_select));
        tap(content.findViewById(R.id.btn_confirm));

        Intent pay = nextIntent(a);
        assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
        int orderId = pay.getIntExtra("orderId", 0);
        OrderInfo o = HttpDataUtils.PayOrderDetail("1", orderId + "", "").getData().get(0);
        // The order money is in hundredths: 500000 is the ¥5000.00 selected, across both
        // suppliers.
        assertEquals(500000, o.getPayOrderMoney());
        assertEquals(2, o.getPayorderforsupplierlst().size());
        // After ordering the server cart is either null or empty; both are accepted.
        assertTrue(cart() == null || cart().isEmpty());
        // Supplier "3" is 金陵视界; ticking its contract in the popup leaves it with no unsigned
        // contracts.
        assertEquals(0, HttpDataUtils.GetSupplierContract("1", "3").getData().size());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheSelectedItem() {
        ShoppingCartActivity a = openCart();
        click(a, R.id.titlebar_right);
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_delete).getVisibility());
        tap(row(a, "金陵视界").findViewById(R.id.iv_select));
        click(a, R.id.btn_delete);
        // The dialog is found through its message view's root, so its confirm button can be found
        // in the same view tree.
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message).getRootView();
        assertEquals("确定要删除商品吗？", ((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
        tap(dialog.findViewById(R.id.tv_logout_confirm));
        assertEquals("删除成功", toast());
        assertEquals(1, a.getSupplierInfos().size());
        // Selecting the 金陵视界 group removes its items, leaving one supplier both on screen and on
        // the server.
        assertEquals(1, cart().size());
        assertEquals("龙城传媒", cart().get(0).getShopName());
    }

    @Test
    public void nothingSelectedIsNeitherOrderedNorDeleted() {
        ShoppingCartActivity a = openCart();
        click(a, R.id.btn_order);
        assertEquals("请选择要购买的商品", toast());
        click(a, R.id.titlebar_right);
        click(a, R.id.btn_delete);
        assertEquals("请选择要删除的商品", toast());
        // Both refusals leave both suppliers in the server cart.
        assertEquals(2, cart().size());
    }
}
