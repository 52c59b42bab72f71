/*
 * Robolectric tests that drive the app's main screen through its tabs, the back key, the login
 * prompts shown to a logged-out user, the city-switch prompt raised by a location fix, and the
 * screen's rebuild after recreation. Most tests call the shared login() first, and each test
 * starts the screen through Tabs or Robolectric before acting on it. The run(...) calls with a
 * real condition come before the checks that need that condition to hold.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.Tabs.run;
import static com.evdelin.billionrelease.Tabs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.fragment.HomeFragment;
import com.evdelin.billionrelease.fragment.OrderFragment;
import com.evdelin.billionrelease.model.UserInfo;
import com.evdelin.billionrelease.util.HttpDataUtils;
import com.evdelin.billionrelease.util.PreferencesUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 (end): home tab, tab switching, back; J31: the location fix and the city switch. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends Harness {

    @Test
    public void startLandsOnHomeTabsSwitchAndBackAsksToConfirm() {
        login();
        // The guide flag is stored so that the screen StartActivity leads to can be cast to
        // MainActivity.
        PreferencesUtils.setBooleanPreferences("SP", "SP_IsGuide", true);
        MainActivity main = (MainActivity) next(Robolectric.buildActivity(StartActivity.class).setup().get());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The home list has to be filled before the checks on the current fragment.
        run(() -> list.getAdapter().getItemCount() > 0);
        assertTrue(main.tabAdapter.getCurrentFragment() instanceof HomeFragment);

        RadioGroup rg = main.findViewById(R.id.rg);
        // The loop counts down so that every click changes the selection. The screen starts on
        // index 0, so clicking 0 first would test nothing. The last click, on index 0, moves away
        // from index 4.
        for (int i = 4; i >= 0; i--) {
            rg.getChildAt(i).performClick();
            run(() -> true);
            // selectIndex, the adapter's current fragment and the fragment's visibility are all
            // checked against the same index i.
            assertEquals(i, main.selectIndex);
            assertSame(main.fragments.get(i), main.tabAdapter.getCurrentFragment());
            assertTrue(main.fragments.get(i).isVisible());
        }
        // After the loop ends on index 0, the my tab at index 4 must have been hidden rather than
        // kept visible.
        assertTrue(main.fragments.get(4).isHidden());

        // only the first press: a second one would end the JVM through App.exit
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The first back press only shows the confirm-exit string as a toast.
        assertEquals(main.getString(R.string.confirmExitSystem), toast());
    }

    @Test
    public void loggedOutTheMapCartAndOrderTabsOfferLogin() {
        // No login() here, so every tab is seen logged out. The throw-in tab then keeps its map
        // gone.
        MainActivity main = Tabs.open(R.id.rb_throwin);
        assertEquals(View.GONE, main.findViewById(R.id.map).getVisibility());
        main.rb_shopping.performClick();
        run(() -> true);
        main.rb_order.performClick();
        run(() -> true);
        // The views are the map tab, the cart tab, and the state sub-tab currently shown inside
        // the order tab. Each must show the no-login block, and its login button must start
        // LogActivity.
        View[] tabs = {main.fragments.get(1).getView(), main.fragments.get(2).getView(),
                ((OrderFragment) main.fragments.get(3)).tabSubAdapter.getCurrentFragment().getView()};
        for (View tab : tabs) {
            assertEquals(View.VISIBLE, tab.findViewById(R.id.ll_no_login).getVisibility());
            tab.findViewById(R.id.btn_login).performClick();
            assertEquals(LogActivity.class.getName(), Tabs.started(main));
        }
    }

    @Test
    public void aFixInAnotherCityOffersToSwitchAndYesMovesTheUserThere() throws Exception {
        login();
        // The fix is placed in a city other than the logged-in user's. The test below uses a fix
        // in the user's own city and expects no prompt.
        Tabs.fix(32.041, 118.784, "江苏省南京市玄武区新街口");
        MainActivity main = Tabs.open(R.id.rb_home);
        run(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("显示是否切换城市?", shadowOf(ask).getMessage().toString());
        // Tapping the positive button accepts the switch. The test then waits for the dialog to
        // close before reading the stored state.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        run(() -> !ask.isShowing());

        // The switch shows up in three places: the user saved in preferences, a fresh backend
        // login, and the city label on the screen.
        String saved = PreferencesUtils.getStringPreferences("SP", "SP_LastLogin", "");
        assertEquals("南京", new Gson().fromJson(saved, UserInfo.class).getCName());
        run(() -> "南京".equals(HttpDataUtils.Login(TEL, PWD).getData().getCName()));
        assertEquals("南京", text(main.getWindow().getDecorView(), R.id.tv_city));
        RecyclerView list = main.findViewById(R.id.recyclerView);
        // The home list must end up equal to the backend's list for the new city.
        run(() -> HomeFragmentTest.shown(list).equals(HomeFragmentTest.backend("1", "南京")));
    }

    @Test
    public void sameCityAsksNothingAndNoLocationServiceShowsTheError() throws Exception {
        login();
        Tabs.fix(31.7795, 119.9560, "江苏省常州市天宁区南大街");
        Tabs.open(R.id.rb_home);
        // A non-null static mLocation shows the fix has been handled. A null latest dialog then
        // proves no city prompt was raised.
        run(() -> MainActivity.mLocation != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and the network provider removed, opening the screen again cannot
        // locate the device.
        shadowOf(lm).removeProvider(LocationManager.GPS_PROVIDER);
        shadowOf(lm).removeProvider(LocationManager.NETWORK_PROVIDER);
        // The toast shadow is reset so that the latest toast is the location error from the second
        // open and not an earlier one.
        ShadowToast.reset();
        Tabs.open(R.id.rb_home);
        // The error toast carries a custom view, so its text is read from that TextView.
        TextView error = (TextView) ShadowToast.getLatestToast().getView();
        assertEquals("设备缺少使用腾讯定位服务需要的基本条件", error.getText().toString());
    }

    @Test
    public void theMainScreenComesBackWhenTheSystemRecreatesIt() {
        login();
        // recreate() destroys the activity and builds a new one. The my tab must still show the
        // logged-in phone number afterwards.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        main.findViewById(R.id.rb_my).performClick();
        run(() -> true);
        assertEquals("13800000001", text(main.getWindow().getDecorView(), R.id.tv_phone));
    }
}
