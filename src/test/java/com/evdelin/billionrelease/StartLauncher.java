/*
 * Runs the app from StartActivity on a fixed 360 by 760 dp screen with native graphics and follows
 * each activity it starts. For each screen it waits until the screen finishes, starts another,
 * shows btn_start or is not the splash. It then lets the screen settle, saves a numbered PNG of
 * its decor view, clicks btn_start if there is one, and builds the activity from the next started
 * intent. The walk stops when no intent follows or the intent names no component.
 */
package com.evdelin.billionrelease;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdelin.billionrelease.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (mvn -B -Pstart test): runs the app from its launcher against the stand-ins, follows
 * every activity it starts, and writes a picture of each screen to target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h760dp")
public class StartLauncher {

    @Test
    public void start() throws Exception {
        StubServer.start();
        File dir = new File("target/screens");
        dir.mkdirs();
        Activity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        for (int n = 1; a != null; n++) {
            Activity current = a;
            Harness.waitFor(() -> current.isFinishing() || shadowOf(current).peekNextStartedActivity() != null
                    || current.findViewById(R.id.btn_start) != null || !(current instanceof StartActivity));
            settle();
            shot(current, new File(dir, n + "-" + current.getClass().getSimpleName() + ".png"));
            System.out.println("screen " + n + ": " + current.getClass().getName());
            if (current.findViewById(R.id.btn_start) != null) {
                current.findViewById(R.id.btn_start).performClick();
            }
            // A condition that is already true gives the queued work a single pass.
            Harness.waitFor(() -> true);
            Intent next = shadowOf(current).getNextStartedActivity();
            // An intent without a component cannot be built into an activity, so the walk ends
            // there.
            if (next == null || next.getComponent() == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            a = Robolectric.buildActivity(c, next).setup().get();
        }
    }

    /** Lets the screen finish loading: its requests, images, delayed posts and animations. */
    static void settle() throws InterruptedException {
        // Fifty rounds of 100 ms of looper time and 40 ms of real sleep give 5 s of simulated time
        // and about 2 s of wall time for background work to deliver.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    static void shot(Activity a, File out) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.getWindow().getDecorView();
        // Both sides are at least 1 because createBitmap rejects a size of zero, which a view that
        // has not been laid out reports.
        Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(out)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }
}
