/*
 * Robolectric tests for personal and enterprise verification, reusing the wallet test's helpers
 * for login, screens started for a result and account checks. A photo is taken by answering the
 * camera intent with bytes written to the file the screen asked for, then waiting for its verdict
 * label. The face check is driven by calling the face screen's surface and picture callbacks
 * directly. Asserts read the account from the server and the user kept in LocalData.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.AccountActivityTest.account;
import static com.evdelin.billionrelease.AccountActivityTest.back;
import static com.evdelin.billionrelease.AccountActivityTest.loginAs;
import static com.evdelin.billionrelease.AccountActivityTest.open;
import static com.evdelin.billionrelease.AccountActivityTest.saw;
import static com.evdelin.billionrelease.AccountActivityTest.text;
import static com.evdelin.billionrelease.AccountActivityTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.evdelin.billionrelease.model.LocalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** J9: personal and enterprise verification with ID-card photos, the face check and the company form. */
@RunWith(RobolectricTestRunner.class)
public class AuthActivityTest extends Harness {

    @Before
    public void grantCameraAndMountStorage() {
        // Every test starts with storage mounted and the camera and write permissions granted, so
        // the screens can open the camera and write photo files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static byte[] jpeg() {
        // A flat-coloured 120x80 image compressed as JPEG at quality 90 serves as a valid photo.
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(200, 180, 150));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Taps a photo frame and answers the camera intent with the given bytes in the file it asked for. */
    static void photo(Activity a, int frame, byte[] data) {
        click(a, frame);
        IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        // The tap must have started image capture for a result; the next started intent is taken,
        // so no other screen may start in between.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cam.intent.getAction());
        Uri out = cam.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream f = new FileOutputStream(out.getPath())) {
            f.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        // The result carries no data, so the screen has to read the photo from the file it named.
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
    }

    /** Both sides of the ID card photographed, uploaded and read. */
    static void idPhotos(Activity sfz) {
        // Front (fl_z) first, then back (fl_f), each waited on until its label reads "验证通过".
        photo(sfz, R.id.fl_z, jpeg());
        waitFor(() -> text(sfz, R.id.tv_pass_z).equals("验证通过"));
        photo(sfz, R.id.fl_f, jpeg());
        waitFor(() -> text(sfz, R.id.tv_pass_f).equals("验证通过"));
    }

    /** The face screen opens the camera, shows its preview and returns the picture taken. */
    static void face(Activity from) {
        Intent started = nextIntent(from);
        CheckFaceActivity face = (CheckFaceActivity) open(started);
        assertNotNull(face.camera);
        // The surface callback is called directly; the preview running is then checked on the
        // camera shadow.
        face.surfaceCreated(face.surfaceView.getHolder());
        assertTrue(shadowOf(face.camera).isPreviewing());
        // A JPEG is fed to the picture callback as if the camera had taken it, and back returns
        // the face screen's result.
        face.jpegCallback.onPictureTaken(jpeg(), face.camera);
        back(from, started, face);
    }

    @Test
    public void personalVerificationWithIdPhotosAndTheFace() {
        loginAs("13800000004", "123456");
        AuthActivity auth = start(AuthActivity.class, null);
        click(auth, R.id.tv_uploadsfz);
        Intent started = nextIntent(auth);
        Activity sfz = open(started);
        idPhotos(sfz);
        String url = ((UploadSfzActivity) sfz).url_img_z;
        // The front photo is uploaded, and its URL is kept on the screen.
        assertTrue(url.startsWith("http://res.adboard.example/Img/billboardtempimg/"));
        click(sfz, R.id.btn_save);
        back(auth, started, sfz);
        assertEquals("赵六", text(auth, R.id.tv_xm));
        assertEquals("女", text(auth, R.id.tv_xb));
        // Saving the ID photos marks the account as 1, and the front image URL is stored as the
        // first ID image.
        assertEquals(1, account().getIsCompany());
        assertEquals(url, account().getIdCardImg1());

        click(auth, R.id.tv_rlsb);
        face(auth);
        saw("人脸核验通过");
        // The face check sets the account's pass flag as the string "true" and the user's as a
        // boolean.
        assertEquals("true", account().getIsCheckPass());
        assertTrue(LocalData.getInstance().getUserInfo().isCheckPass());
    }

    @Test
    public void enterpriseFormIsCheckedInOrderAndSaved() {
        loginAs("13800000003", "654321");
        AuthActivity auth = start(AuthActivity.class, null);
        click(auth, R.id.tv_enterprise);
        // The enterprise tab shows the save button, and saving before the legal person's ID check
        // is refused.
        assertEquals(View.VISIBLE, auth.findViewById(R.id.btn_save).getVisibility());
        click(auth, R.id.btn_save);
        saw("请先进行法人身份验证！");

        click(auth, R.id.tv_uploadfrsfz);
        Intent started = nextIntent(auth);
        Activity sfz = open(started);
        // Opened for the legal person, the ID screen hides its save button; leaving by the back
        // arrow still hands the photos back.
        assertEquals(View.GONE, sfz.findViewById(R.id.btn_save).getVisibility());
        idPhotos(sfz);
        click(sfz, R.id.titlebar_back);
        back(auth, started, sfz);

        String[][] form = {{"请输入企业名称！", "常州王五广告有限公司"}, {"请输入企业地址！", "常州市天宁区中吴大道1号"},
                {"请输入企业信用证号！", "91320400MA1XXXXX0Q"}};
        int[] ids = {R.id.et_name, R.id.et_addr, R.id.et_idcard};
        // Each save reports the first empty field in order (name, address, credit code); the field
        // is then filled and saved again.
        for (int k = 0; k < ids.length; k++) {
            click(auth, R.id.btn_save);
            saw(form[k][0]);
            type(auth, ids[k], form[k][1]);
        }
        click(auth, R.id.btn_save);
        saw("请上传营业执照号！");
        photo(auth, R.id.iv_uploadzjz, jpeg());
        // The licence upload is done once the screen holds a URL for it.
        waitFor(() -> !auth.url_img_yyzz.equals(""));
        click(auth, R.id.btn_save);
        waitFor(auth::isFinishing);

        assertEquals(2, account().getIsCompany());
        assertEquals("true", account().getIsCheckPass());
        assertEquals("91320400MA1XXXXX0Q", account().getShopIdCard());
        // The ID number stored is the one read from the legal person's ID photos.
        assertEquals("320102198803033456", account().getIdCard());
        assertEquals(auth.url_img_yyzz, account().getShopIdCardImg1());
        assertEquals("91320400MA1XXXXX0Q", LocalData.getInstance().getUserInfo().getShopIdCard());
    }

    @Test
    public void aPhotoThatIsNoPictureIsNotAccepted() {
        loginAs("13800000004", "123456");
        Intent i = new Intent(RuntimeEnvironment.getApplication(), UploadSfzActivity.class).putExtra("type", 0);
        UploadSfzActivity sfz = start(UploadSfzActivity.class, i);
        // Bytes that are not an image fail the front check, while the back still passes.
        photo(sfz, R.id.fl_z, "not a picture".getBytes(StandardCharsets.UTF_8));
        waitFor(() -> text(sfz, R.id.tv_pass_z).equals("验证不通过"));
        photo(sfz, R.id.fl_f, jpeg());
        waitFor(() -> text(sfz, R.id.tv_pass_f).equals("验证通过"));
        click(sfz, R.id.btn_save);
        saw("请先进行身份验证！");
        assertFalse(sfz.isFinishing());
        // Saving with one side failed is refused; the screen stays open and the account stays at
        // 0.
        assertEquals(0, account().getIsCompany());
    }

    @Test
    public void aStoredSideNeedsOnlyTheOtherOne() {
        loginAs("13800000004", "123456");
        // A stored back image on the user means only the front needs a photo before saving.
        LocalData.getInstance().getUserInfo().setIdCardImg2("http://res.adboard.example/seed/428x270/idcard4f.png");
        AuthActivity auth = start(AuthActivity.class, null);
        click(auth, R.id.tv_uploadsfz);
        Activity sfz = open(nextIntent(auth));
        photo(sfz, R.id.fl_z, jpeg());
        waitFor(() -> text(sfz, R.id.tv_pass_z).equals("验证通过"));
        click(sfz, R.id.btn_save);
        waitFor(sfz::isFinishing);
        assertEquals(1, account().getIsCompany());
    }

    @Test
    public void aSideTappedDuringTheOtherOnesUploadKeepsBoth() {
        loginAs("13800000004", "123456");
        UploadSfzActivity sfz = start(UploadSfzActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UploadSfzActivity.class).putExtra("type", 0));
        photo(sfz, R.id.fl_z, jpeg());
        long end = System.currentTimeMillis() + 20000;
        // The main looper is idled for up to 20 seconds until the screen's key is filled, so the
        // back photo is tapped during the front upload.
        while (sfz.key.equals("") && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        photo(sfz, R.id.fl_f, jpeg());
        waitFor(() -> text(sfz, R.id.tv_pass_z).equals("验证通过") && text(sfz, R.id.tv_pass_f).equals("验证通过"));
        // Both sides pass with different URLs, so one upload does not overwrite the other's
        // result.
        assertFalse(sfz.url_img_z.equals(sfz.url_img_f));
    }

    @Test
    public void anEmptyLicencePhotoIsAFailedUpload() {
        loginAs("13800000004", "123456");
        AuthActivity auth = start(AuthActivity.class, null);
        click(auth, R.id.tv_enterprise);
        // An empty photo file ends in the "上传失败！" toast and leaves the licence URL empty.
        photo(auth, R.id.iv_uploadzjz, new byte[0]);
        saw("上传失败！");
        assertEquals("", auth.url_img_yyzz);
    }

    @Test
    public void theStoredIdPhotosServeTheLegalPerson() {
        loginAs("13800000004", "123456");
        AuthActivity auth = start(AuthActivity.class, null);
        click(auth, R.id.tv_uploadsfz);
        Intent started = nextIntent(auth);
        Activity sfz = open(started);
        idPhotos(sfz);
        click(sfz, R.id.titlebar_back);
        back(auth, started, sfz);

        click(auth, R.id.tv_enterprise);
        click(auth, R.id.tv_uploadfrsfz);
        started = nextIntent(auth);
        sfz = open(started);
        // The legal-person screen is left without new photos, so the ID photos from the personal
        // flow stand for the legal person.
        click(sfz, R.id.titlebar_back);
        back(auth, started, sfz);
        type(auth, R.id.et_name, "常州赵六广告有限公司");
        type(auth, R.id.et_addr, "常州市新北区太湖东路1号");
        type(auth, R.id.et_idcard, "91320400MA1YYYYY0Q");
        photo(auth, R.id.iv_uploadzjz, jpeg());
        waitFor(() -> !auth.url_img_yyzz.equals(""));
        click(auth, R.id.btn_save);
        waitFor(auth::isFinishing);
        // The enterprise save still finishes, and the account is marked as 2.
        assertEquals(2, account().getIsCompany());
    }
}
