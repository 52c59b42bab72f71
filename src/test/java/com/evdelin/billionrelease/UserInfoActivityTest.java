/*
 * Logs in and walks the profile: the name, phone and avatar, the settings screen, the nickname
 * editor, and the exit back to the login screen. The nickname change is checked on the server
 * through Login and on the profile after a pause and resume. The exit is checked through the
 * started intent and the stored user. Separate tests clear the cache directory, follow the score
 * link with and without an app market to take it, and send feedback after an empty one is refused.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdelin.billionrelease.model.LocalData;
import com.evdelin.billionrelease.util.HttpDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** J8: the profile shows the user and opens the settings (nickname, cache, score, exit) and the feedback form. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest extends AccountHarness {

    /**
     * Reads a view's text as a plain string; it fails with a cast error if the id is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheUserChangesTheNicknameAndExits() {
        login();
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, new Intent()).setup();
        UserInfoActivity info = c.get();
        assertEquals("张三", text(info, R.id.tv_nickname));
        assertEquals(TEL, text(info, R.id.tv_phone));
        // the avatar: the layout's 48-px icon until the user's picture is loaded, cropped to the view's size
        ImageView head = info.findViewById(R.id.iv_head);
        waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == head.getWidth());

        click(info, R.id.tv_setting);
        Activity setting = next(info);
        assertEquals(SettingActivity.class, setting.getClass());
        click(setting, R.id.tv_nickname);
        Intent i = nextIntent(setting);
        assertEquals(ChangeInfoActivity.TYPE_NICKNAME, i.getIntExtra("type", -1));
        Activity change = start(ChangeInfoActivity.class, i);
        assertEquals("张三", text(change, R.id.edit_content));
        // Clearing the field first makes the submit hit the empty-nickname check.
        click(change, R.id.iv_del);
        click(change, R.id.btn_submit);
        assertEquals(change.getString(R.string.hint_Nickname_cannotnull), toast());
        type(change, R.id.edit_content, "张老三");
        click(change, R.id.btn_submit);
        assertEquals("修改成功", toast());
        assertTrue(change.isFinishing());
        assertEquals("张老三", HttpDataUtils.Login(TEL, PWD).getData().getShowName());
        // A pause and resume is enough for the profile to show the new nickname, so the name is
        // read again on resume.
        c.pause().resume();
        assertEquals("张老三", text(info, R.id.tv_nickname));

        click(setting, R.id.btn_exit);
        i = nextIntent(setting);
        assertEquals(LogActivity.class.getName(), i.getComponent().getClassName());
        // Both flags together start the login screen in a fresh task with the earlier screens
        // cleared.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, i.getFlags());
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());
        // the next start logs nobody in, and the login screen offers the last tel
        LocalData.getInstance().setUserInfo(null);
        next(start(StartActivity.class, new Intent()));
        assertFalse(LocalData.getInstance().getUserInfo().isLogin());
        assertEquals(TEL, text(start(LogActivity.class, i), R.id.user_name));
    }

    @Test
    public void settingsCleanTheCacheAndOpenTheAppMarket() throws Exception {
        SettingActivity setting = start(SettingActivity.class, new Intent());
        File cached = new File(setting.getCacheDir(), "image_manager_disk_cache/picture.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        click(setting, R.id.tv_cleancache);
        assertEquals("缓存已清理", toast());
        // Cleaning removes the whole cache, including the directory made for the file, and leaves
        // the cache directory empty.
        assertEquals(0, setting.getCacheDir().list().length);

        click(setting, R.id.tv_score);
        Intent market = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.evdelin.billionrelease", market.getDataString());
        // without an app market to take it
        shadowOf(setting.getApplication()).checkActivities(true);
        click(setting, R.id.tv_score);
        assertEquals("未找到应用市场", toast());
    }

    @Test
    public void sendsFeedbackButNotAnEmptyOne() {
        login();
        UserInfoActivity info = start(UserInfoActivity.class, new Intent());
        click(info, R.id.tv_feedback);
        Activity fb = next(info);
        assertEquals(FeedBackActivity.class, fb.getClass());
        click(fb, R.id.btn_submit);
        assertEquals(fb.getString(R.string.hint_Feedback_NotNull), toast());
        type(fb, R.id.edit_content, "希望增加更多城市");
        click(fb, R.id.btn_submit);
        // Each poll advances the main looper 100 ms, so the submit's reply gets to run and finish
        // the form.
        waitFor(() -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return fb.isFinishing();
        });
        assertEquals(fb.getString(R.string.hint_SubmitSuccess), toast());
        // Only the feedback form finishes, and the profile under it stays open.
        assertFalse(info.isFinishing());
    }
}
