package com.evdelin.billionrelease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.map.geolocation.TencentLocationManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowGeocoder;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/** Helpers of the main-tab tests: the main screen as the start opens it, and time that passes. */
final class Tabs {
    private Tabs() {
    }

    /** MainActivity as StartActivity and GuideActivity start it (no extras, no fix yet), on the given tab. */
    static MainActivity open(int tabId) {
        MainActivity.mLocation = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(tabId).performClick();
        run(() -> true);
        return main;
    }

    /** Like Harness.waitFor, but the main looper's clock moves on too (delays, animations). */
    static void run(BooleanSupplier done) {
        Harness.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The class name of the screen the activity started next. */
    static String started(Activity from) {
        return Harness.nextIntent(from).getComponent().getClassName();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The device's last fix and the geocoder's address for it, as the location stand-in reads them. */
    static void fix(double lat, double lng, String addressLine) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
        Field f = TencentLocationManager.class.getDeclaredField("geocoder");
        f.setAccessible(true);
        Address a = new Address(Locale.CHINA);
        a.setAddressLine(0, addressLine);
        ShadowGeocoder g = Shadow.extract((Geocoder) f.get(TencentLocationManager.getInstance(app)));
        g.setFromLocation(Collections.singletonList(a));
    }
}
