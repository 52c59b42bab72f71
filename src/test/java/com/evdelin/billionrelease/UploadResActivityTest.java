/*
 * Selects every order on the to-upload tab, merges them into the upload screen, and checks that a
 * submit without a file is refused. After a picture is picked through the add tile, the upload
 * starts the success screen. Each selected sub-order is then stored with state 5, and the stored
 * resource url is downloaded to compare its bytes with the picked file.
 */
package com.evdelin.billionrelease;

import static com.evdelin.billionrelease.OrderTab.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.evdelin.billionrelease.model.ApiConfig;
import com.evdelin.billionrelease.model.DesginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** J21: material picked for the selected orders is uploaded to Qiniu, registered and bound to them. */
@RunWith(RobolectricTestRunner.class)
public class UploadResActivityTest extends Harness {

    @Test
    public void uploadsThePickedPictureAndBindsItToTheSelectedSubOrders() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity m = open(R.id.rb_toUpload);
        tab(m).findViewById(R.id.ll_select_all).performClick();
        tab(m).findViewById(R.id.btn_merge).performClick();
        Intent asked = nextIntent(m);
        // The merge passes the selected ids comma-separated under "porderids", and there are two
        // ids here.
        String[] ids = asked.getStringExtra("porderids").split(",");
        assertEquals(2, ids.length);
        UploadResActivity u = start(UploadResActivity.class, asked);

        click(u, R.id.btn_upload);
        assertEquals("请选择上传文件！", toast());

        RecyclerView grid = laid((RecyclerView) u.findViewById(R.id.recyclerView));
        grid.getChildAt(0).performClick(); // the add tile
        File picked = pick(u);
        assertEquals(2, grid.getAdapter().getItemCount()); // the picture, then the add tile

        click(u, R.id.btn_upload);
        Intent done = nextIntent(u);
        assertEquals(UploadSuccessActivity.class.getName(), done.getComponent().getClassName());
        for (String id : ids) {
            assertEquals(5, stored(Integer.parseInt(id)).getState());
        }
        DesginInfo res = stored(Integer.parseInt(ids[0])).getResInfo().get(0);
        // Keeps the url up to and including its last slash, so ".../Img/billboardtempimg/x.jpg"
        // gives ".../Img/billboardtempimg/". Only the folder under url_res is checked, not the
        // generated file name.
        assertEquals(ApiConfig.url_res + "/Img/billboardtempimg/", res.getRurl().substring(0, res.getRurl().lastIndexOf('/') + 1));
        // Downloading the url and comparing every byte proves the upload carried the picked file
        // unchanged.
        try (InputStream in = new URL(res.getRurl()).openStream()) {
            assertArrayEquals(Files.readAllBytes(picked.toPath()), in.readAllBytes());
        }
    }
}
