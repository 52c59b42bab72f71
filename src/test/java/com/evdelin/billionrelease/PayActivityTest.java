/*
 * Tests of PayActivity for one order: paying from the balance with the six-digit pad, refusal for
 * a wrong password or a short balance, bank transfer with an uploaded proof, and Alipay/WeChat
 * through a stubbed LoginSharePay. Orders come either from seeded data or from the cart's item.
 * open logs in, starts the screen and waits for the total. state and balance then read the backend
 * to check each outcome. The finish page's extras and its buttons are checked too.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdelin.billionrelease.model.OrderInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.hacknife.loginsharepay.impl.LoginSharePay;
import com.hacknife.loginsharepay.model.Type;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** J19: PayActivity shows the order and pays it from the balance, by bank transfer or through Alipay/WeChat. */
@RunWith(RobolectricTestRunner.class)
public class PayActivityTest extends Harness {

    /** The seeded unpaid order of user 1 (¥8000.00, more than the ¥5000.00 balance). */
    static int seededUnpaid() {
        // Reads page 1 of user 1's type-1 list and returns the first order whose state is 1.
        for (OrderInfo o : HttpDataUtils.PayOrderList("1", "1", "1", "", "").getData()) {
            if (o.getState() == 1) return o.getId();
        }
        throw new AssertionError("no unpaid order");
    }

    /** An order made of the cart's ¥3000.00 item, as the cart's check-out makes it. */
    static int orderFromCart() {
        // Takes the first billboard of the first supplier in the cart. AddPayOrderA is called with
        // empty JSON arrays, and the new order's id is taken from its data.
        int ucid = HttpDataUtils.UserCartBillbordBySupplier("1", "江苏", "常州").getData().get(0).getBillboardlst().get(0).getUCId();
        return HttpDataUtils.AddPayOrderA("1", "" + ucid, "[]", "[]").getData();
    }

    static PayActivity open(int orderId) {
        login();
        // The order id is passed as an Integer extra, and the wait ends once the total text is
        // filled.
        PayActivity a = start(PayActivity.class, new Intent().putExtra("orderId", Integer.valueOf(orderId)));
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_total)).getText().length() > 0);
        return a;
    }

    static int state(int orderId) {
        // The first sub-order's state stands for the whole order in these checks.
        return HttpDataUtils.PayOrderDetail("1", orderId + "", "").getData().get(0).getPayorderforsupplierlst().get(0).getState();
    }

    /** Taps the digits on the password pad PayActivity shows. */
    static void typePassword(PayActivity a, String digits) {
        // The pay button brings up the pad. Each digit is then found inside fl_pwd and clicked.
        click(a, R.id.btn_pay);
        for (char c : digits.toCharArray()) {
            key(a.findViewById(R.id.fl_pwd), "" + c).performClick();
        }
    }

    /**
     * Depth-first search for a clickable TextView whose text equals the label. It returns null
     * when no such view exists, so the caller's click then throws.
     */
    static View key(View v, String label) {
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(label) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View f = key(((ViewGroup) v).getChildAt(k), label);
                if (f != null) return f;
            }
        }
        return null;
    }

    static int balance() {
        // The money field is parsed as an integer count of hundredths: 500000 is the ¥5000.00
        // balance.
        return Integer.parseInt(HttpDataUtils.GetUserAccount("1").getData().getMoney());
    }

    @Test
    public void balancePaysTheOrderAndTheFinishPageOpensTheOrderAndTheUpload() {
        login();
        int id = orderFromCart();
        PayActivity a = open(id);
        assertEquals("¥3000.00", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        ViewGroup lines = a.findViewById(R.id.elv_info);
        ShoppingCartTest.layout(lines);
        assertEquals("南大街LED大屏", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        typePassword(a, PWD);
        assertEquals("支付成功", toast());
        Intent fin = nextIntent(a);
        assertEquals(PayFinishActivity.class.getName(), fin.getComponent().getClassName());
        assertEquals(id, fin.getIntExtra("orderId", 0));
        assertEquals(1, fin.getIntExtra("supplierid", 0));
        assertFalse(fin.getBooleanExtra("isPayProof", true));
        // Paying from the balance leaves state 4. The balance falls from 500000 to 200000, that is
        // ¥5000.00 minus ¥3000.00.
        assertEquals(4, state(id));
        assertEquals(200000, balance());

        // The finish page is started anew for each button, since each click moves on to another
        // screen.
        Activity finish = start(PayFinishActivity.class, fin);
        click(finish, R.id.btn_info);
        Intent detail = nextIntent(finish);
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("orderId", 0));
        finish = start(PayFinishActivity.class, fin);
        click(finish, R.id.btn_upload);
        Intent upload = nextIntent(finish);
        assertEquals(UploadResActivity.class.getName(), upload.getComponent().getClassName());
        int sub = HttpDataUtils.PayOrderDetail("1", id + "", "").getData().get(0).getPayorderforsupplierlst().get(0).getId();
        // The upload screen gets the order's sub-order id as a string in porderids.
        assertEquals("" + sub, upload.getStringExtra("porderids"));
    }

    @Test
    public void aWrongPasswordOrTooSmallABalanceIsRefused() {
        login();
        int id = seededUnpaid();
        PayActivity a = open(id);
        assertEquals("¥8000.00", ((TextView) a.findViewById(R.id.tv_total)).getText().toString());
        // A wrong password gives its error toast. The right password then fails too, because
        // ¥8000.00 exceeds ¥5000.00.
        typePassword(a, "111111");
        assertEquals("提现密码错误", toast());
        typePassword(a, PWD);
        assertEquals("余额不足", toast());
        // Neither refusal starts a screen, and the state stays 1 and the balance stays 500000.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(1, state(id));
        assertEquals(500000, balance());
    }

    @Test
    public void bankTransferUploadsTheProofAndWaitsForReview() throws Exception {
        login();
        int id = seededUnpaid();
        PayActivity a = open(id);
        click(a, R.id.rb_bank);
        // The bank card text loads after the bank option is chosen, so the test waits for it.
        waitFor(() -> ((TextView) a.findViewById(R.id.tv_bankcard)).getText().toString().endsWith("1105020009200012345"));
        click(a, R.id.btn_pay);
        // Paying by bank without a proof is refused with a toast.
        assertEquals("请上传支付凭证！", toast());

        click(a, R.id.iv_proof);
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "proof.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A real 40×30 PNG is written so that the picked file can be read as an image.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        click(a, R.id.btn_pay);

        Intent fin = nextIntent(a);
        assertTrue(fin.getBooleanExtra("isPayProof", false));
        // A proof upload leaves the order in state 3 and sets isPayProof on the finish intent. The
        // finish page then shows an awaiting-review title and hides the upload button.
        assertEquals(3, state(id));
        Activity finish = start(PayFinishActivity.class, fin);
        assertEquals("上传成功，等待审核", ((TextView) finish.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.GONE, finish.findViewById(R.id.btn_upload).getVisibility());
    }

    static PayActivity actingAsPaid(PayActivity a) {
        // The subclass makes isPaid return true. It is registered with the activity, so the next
        // third-party payment counts as completed.
        a.loginSharePay = new LoginSharePay(a) {
            @Override
            protected boolean isPaid(Type type) {
                return true;
            }
        };
        a.loginSharePay.register(a);
        return a;
    }

    @Test
    public void alipayAndWechatPaymentsAreRecordedOnlyWhenPaid() {
        login();
        int id = orderFromCart();
        PayActivity a = open(id);
        click(a, R.id.rb_wx);
        // Without the stub, WeChat payment is reported as not completed and the order stays in
        // state 1.
        click(a, R.id.btn_pay);
        assertEquals("支付未完成！", toast());
        assertEquals(1, state(id));
        actingAsPaid(a);
        click(a, R.id.btn_pay);
        assertEquals("支付成功", toast());
        assertEquals(PayFinishActivity.class.getName(), nextIntent(a).getComponent().getClassName());
        assertEquals(4, state(id));
        // A paid WeChat payment records pay way 3.
        assertEquals(3, HttpDataUtils.PayOrderDetail("1", id + "", "").getData().get(0).getPayWay());

        int seeded = seededUnpaid();
        // The ¥8000.00 seeded order is accepted through Alipay even though it exceeds the balance.
        // It records pay way 2.
        a = actingAsPaid(open(seeded));
        click(a, R.id.rb_alipay);
        click(a, R.id.btn_pay);
        assertEquals("支付成功", toast());
        assertEquals(PayFinishActivity.class.getName(), nextIntent(a).getComponent().getClassName());
        assertEquals(2, HttpDataUtils.PayOrderDetail("1", seeded + "", "").getData().get(0).getPayWay());
    }
}
