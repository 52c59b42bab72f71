/*
 * Tests of the my tab in the main screen: which screen each entry starts with and without a login,
 * the guide web page, and the service-phone dialog with the CALL_PHONE permission granted or
 * denied. Two parallel arrays pair each login-gated entry with the screen it opens. telDialog
 * opens the phone dialog that both tests use.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static com.evdelin.billionrelease.Tabs.started;
import static com.evdelin.billionrelease.Tabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The my tab: its entries (login first when logged out), J29 web pages, J30 the service phone. */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest extends Harness {
    /**
     * GATED and SCREENS are read by index together, so both hold seven entries in the same order.
     * Adding an entry to one without the other breaks the pairing.
     */
    static final int[] GATED = {R.id.tv_phone, R.id.tv_changepwd, R.id.tv_auth, R.id.tv_account,
            R.id.tv_history, R.id.tv_ticket, R.id.tv_agreement};
    static final Class<?>[] SCREENS = {UserInfoActivity.class, ChangePwdActivity.class, AuthActivity.class,
            AccountActivity.class, ThrowInHistoryListActivity.class, TicketListForPayOrderActivity.class, AgreementListActivity.class};

    /**
     * Taps the contact entry and waits until the latest dialog is showing and contains the phone
     * text view, so that its content is in place before the dialog is returned.
     */
    static Dialog telDialog(MainActivity main) {
        main.findViewById(R.id.tv_contact).performClick();
        run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.text_tel_phone) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void entriesOpenTheirScreensTheWebPagesAndTheServicePhone() {
        login();
        MainActivity main = Tabs.open(R.id.rb_my);
        View tab = main.fragments.get(4).getView();
        assertEquals(TEL, text(tab, R.id.tv_phone));
        // A logged-in user's identity check shows as passed, which tells you the seeded account is
        // verified.
        assertEquals("身份核验已通过", text(tab, R.id.tv_toauth_arrow));
        // Each gated entry is clicked in turn, and the activity it started must be the screen at
        // the same index.
        for (int i = 0; i < GATED.length; i++) {
            main.findViewById(GATED[i]).performClick();
            assertEquals(SCREENS[i].getName(), started(main));
        }

        // J29: the guide page opens in WebViewActivity
        main.findViewById(R.id.tv_throwin).performClick();
        // next(main) gives the activity the guide entry started, here the web view screen.
        Activity web = next(main);
        assertEquals("投放指南", text(web.getWindow().getDecorView(), R.id.titlebar_name));
        WebView wv = web.findViewById(R.id.webview);
        // The last URL loaded into the WebView must be the guide page address.
        assertEquals("https://www.company.example/ReleaseGuide.html", shadowOf(wv).getLastLoadedUrl());

        // J30: the service phone from the backend, then the call
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        Dialog tel = telDialog(main);
        // The number shown in the dialog and the one in the tel: URI must both equal the service
        // phone the backend returns.
        String number = HttpDataUtils.GetServiceTel().getData();
        assertEquals(number, text(tel.getWindow().getDecorView(), R.id.text_tel_phone));
        tel.findViewById(R.id.text_tel_call).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + number, call.getDataString());
    }

    @Test
    public void loggedOutEntriesAskForLoginAndACallWaitsForThePermission() {
        MainActivity main = Tabs.open(R.id.rb_my);
        // Logged out, the phone label shows the login/register text in place of a number.
        assertEquals("登录/注册", text(main.fragments.get(4).getView(), R.id.tv_phone));
        for (int id : GATED) {
            main.findViewById(id).performClick();
            assertEquals(LogActivity.class.getName(), started(main));
        }
        // The privacy protocol is not login-gated: it opens PdfViewActivity even when logged out.
        main.findViewById(R.id.tv_privacyProtocol).performClick();
        assertEquals(PdfViewActivity.class.getName(), started(main));

        // without CALL_PHONE the tap asks for it and places no call
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        // With CALL_PHONE denied, the call button is tapped.
        telDialog(main).findViewById(R.id.text_tel_call).performClick();
        run(() -> true);
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && !Intent.ACTION_CALL.equals(next.getAction())) next = shadowOf(main).getNextStartedActivity();
        assertNull(next);
        // The tap must have asked for CALL_PHONE as the first requested permission.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }
}
