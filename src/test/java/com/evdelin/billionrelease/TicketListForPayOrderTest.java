/*
 * Walks the invoice flow for paid orders: an order row is selected, the invoice form pops up
 * prefilled, and a submit files an invoice that is read back through GetInvoiceLogList. From the
 * filed invoice the test goes down through the invoice list, its detail, and a detail reopened
 * from one of its orders. The other tests check the form's validation in the order of FIELDS, and
 * filing from the standalone invoice screen.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdelin.billionrelease.model.PayOrderDetailInfo;
import com.evdelin.billionrelease.model.TicketInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** J27: paid orders are selected and invoiced through the form; the filed invoices and their orders are listed. */
@RunWith(RobolectricTestRunner.class)
public class TicketListForPayOrderTest extends Harness {

    /**
     * Receiver fields sit at indexes 0 to 3 and company fields at 4 to 9. The validation test
     * expects one error message per index in exactly this order.
     */
    static final int[] FIELDS = {R.id.et_rname, R.id.et_ridcard, R.id.et_rtel, R.id.et_raddress, R.id.et_drawee,
            R.id.et_draweenum, R.id.et_draweeaddress, R.id.et_draweetel, R.id.et_draweebankname, R.id.et_draweebanknum};

    /**
     * Logs in, starts the screen, settles through ShoppingCartTest and clears the toasts, so later
     * toast checks see only this screen's messages.
     */
    static TicketListForPayOrderActivity open() {
        login();
        TicketListForPayOrderActivity a = start(TicketListForPayOrderActivity.class, new Intent());
        ShoppingCartTest.settle();
        ShadowToast.reset();
        return a;
    }

    /** Opens the invoice form and returns its content. */
    static View form(Activity a) {
        // The form is a popup window, so its content comes from the application's latest popup
        // rather than from the activity's views.
        click(a, R.id.btn_submit);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }

    static ArrayList<TicketInfo> invoices() {
        return HttpDataUtils.GetInvoiceLogList("1", "1", "20").getData();
    }

    @Test
    public void selectedOrdersAreInvoicedAndTheInvoiceShowsItsOrders() {
        TicketListForPayOrderActivity a = open();
        ListView lv = a.findViewById(R.id.listview);
        ShoppingCartTest.layout(lv);
        // At least two orders are listed, and only the first is selected.
        assertTrue(lv.getChildCount() > 1);
        PayOrderDetailInfo first = (PayOrderDetailInfo) lv.getAdapter().getItem(0);
        lv.getChildAt(0).findViewById(R.id.iv_select).performClick();

        // the receiver of the last invoice fills the form; the company part is added
        View form = form(a);
        assertEquals("张三", text(form, R.id.et_rname));
        assertEquals(TEL, text(form, R.id.et_rtel));
        form.findViewById(R.id.tv_enterprise).performClick();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_drawee).getVisibility());
        String[] company = {"常州示例科技有限公司", "91320400MA1XXXXX0Q", "常州市天宁区1号", "0519-88888888", "工商银行", "6222000011112222"};
        // The six company values fill FIELDS[4] to FIELDS[9]; for example, k = 0 writes the
        // company name into et_drawee.
        for (int k = 0; k < company.length; k++) {
            ((EditText) form.findViewById(FIELDS[4 + k])).setText(company[k]);
        }
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("开票申请已提交", toast());
        assertTrue(a.isFinishing());
        // The invoice just filed comes first in the list, and its first order is the selected one.
        TicketInfo filed = invoices().get(0);
        assertEquals("常州示例科技有限公司", filed.getDrawee());
        assertEquals(first.getId(), filed.getPayOrderDetail().get(0).getId());

        // "已开票" lists the invoices; one opens with its orders
        a = open();
        click(a, R.id.titlebar_right);
        Activity list = next(a);
        assertEquals(TicketListActivity.class, list.getClass());
        ListView logs = list.findViewById(R.id.listview);
        waitFor(() -> logs.getAdapter() != null);
        ShoppingCartTest.layout(logs);
        assertEquals(first.getShopName(), text(logs.getChildAt(0), R.id.tv_title));
        logs.getChildAt(0).findViewById(R.id.tv_detail).performClick();
        Activity detail = next(list);
        assertEquals(TicketDetailActivity.class, detail.getClass());
        ListView orders = detail.findViewById(R.id.listview);
        waitFor(() -> orders.getAdapter() != null);
        assertEquals("未开票", ((TextView) detail.findViewById(R.id.tv_state)).getText().toString());
        assertEquals(first.getBillboardName(), ((PayOrderDetailInfo) orders.getAdapter().getItem(0)).getBillboardName());

        // a tap on one of its orders opens the same invoice again
        ShoppingCartTest.layout(orders);
        ShadowToast.reset();
        orders.getChildAt(0).findViewById(R.id.ll_siteinfo).performClick();
        // Tapping an order in the detail starts another detail screen, which announces a
        // successful fetch and lists the same order first.
        Activity again = next(detail);
        ListView againOrders = again.findViewById(R.id.listview);
        assertEquals("获取成功", toast());
        waitFor(() -> againOrders.getAdapter() != null);
        assertEquals(first.getId(), ((PayOrderDetailInfo) againOrders.getAdapter().getItem(0)).getId());
    }

    @Test
    public void theFormIsCheckedFieldByFieldAndNeedsASelectedOrder() {
        TicketListForPayOrderActivity a = open();
        View form = form(a);
        form.findViewById(R.id.tv_enterprise).performClick();
        for (int id : FIELDS) {
            ((EditText) form.findViewById(id)).setText("");
        }
        String[] messages = {"请输入收票人姓名！", "请输入收票人身份证！", "请输入收票人手机！", "请输入收票人地址！",
                "请输入发票抬头/单位名称！", "请输入纳税人识别号！", "请输入注册地址！", "请输入注册电话！", "请输入开户银行！", "请输入开户行账号！"};
        // Each pass submits with field k and every later field still empty, expects the message
        // for field k, then fills field k. The phone gets "12345", which is not empty but is not a
        // valid number, so it passes this stage and fails later.
        for (int k = 0; k < FIELDS.length; k++) {
            form.findViewById(R.id.btn_submit).performClick();
            assertEquals(messages[k], toast());
            ((EditText) form.findViewById(FIELDS[k])).setText(FIELDS[k] == R.id.et_rtel ? "12345" : "x");
        }
        // Every field is now filled and only the phone's format is wrong, so that check comes
        // next.
        form.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入正确的联系电话！", toast());
        ((EditText) form.findViewById(R.id.et_rtel)).setText(TEL);
        form.findViewById(R.id.btn_submit).performClick();
        // With the form valid, the missing order selection is the last check. Nothing is filed:
        // the screen stays open and the list still holds one invoice.
        assertEquals("请选择待开发票的订单！", toast());
        assertFalse(a.isFinishing());
        assertEquals(1, invoices().size());
    }

    @Test
    public void theInvoiceScreenStartsFromTheLastInvoiceAndFilesOne() {
        TicketListForPayOrderActivity a = open();
        ListView lv = a.findViewById(R.id.listview);
        ShoppingCartTest.layout(lv);
        PayOrderDetailInfo first = (PayOrderDetailInfo) lv.getAdapter().getItem(0);
        // The standalone invoice screen takes the selected order ids as a string under "pfsids",
        // here a single id.
        Activity t = start(TicketActivity.class, new Intent().putExtra("pfsids", "" + first.getId()));
        // The form fills from the last invoice after the screen starts, so the test waits until
        // the name field is not empty.
        waitFor(() -> text(t.getWindow().getDecorView(), R.id.et_rname).length() > 0);
        assertEquals("张三", text(t.getWindow().getDecorView(), R.id.et_rname));
        assertEquals(TEL, text(t.getWindow().getDecorView(), R.id.et_rtel));
        ((EditText) t.findViewById(R.id.et_drawee)).setText("张三");
        ShadowToast.reset();
        click(t, R.id.btn_submit);
        assertEquals("开票申请已提交", toast());
        assertTrue(t.isFinishing());
        assertEquals(2, invoices().size());
    }
}
