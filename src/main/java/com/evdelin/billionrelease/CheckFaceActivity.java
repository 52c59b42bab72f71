/*
 * Captures one photo from the device camera, preferring a front-facing lens, writes it as a JPEG
 * into app-private storage and returns its absolute path to the caller. The camera is opened in
 * onResume once the CAMERA permission is held and released in onPause, while the SurfaceHolder
 * callbacks track the preview surface. Preview starts only when both a camera and a surface exist,
 * so whichever of the two arrives last triggers startPreview. A tap on the capture button calls
 * takePicture, whose JPEG callback saves the bytes, sets RESULT_OK with an extra named path and
 * finishes.
 */
package com.evdelin.billionrelease;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import com.evdelin.billionrelease.ui.CustomToast;
import com.evdelin.billionrelease.util.CameraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 人脸识别拍照：返回 RESULT_OK 和照片路径 "path"
 */
public class CheckFaceActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Checked on create and on every resume; all of them must be granted before openCamera runs.
     */
    static final String[] PERMISSIONS = {Manifest.permission.CAMERA};
    /**
     * Request code matched in onRequestPermissionsResult; results for any other code get no toast.
     */
    static final int REQUEST_CAMERA = 1;

    SurfaceView surfaceView;
    /**
     * Set by surfaceCreated and surfaceChanged and cleared by surfaceDestroyed; null means there
     * is no surface to preview into yet.
     */
    SurfaceHolder surfaceHolder;
    Button btn_take;
    /**
     * Null whenever no camera is held: before onResume opens it, after releaseCamera, or when
     * opening failed.
     */
    Camera camera;
    /**
     * Blocks a second takePicture call while a capture is in flight; it is cleared by the JPEG
     * callback and by releaseCamera, so pausing mid-capture does not leave the button dead.
     */
    boolean isTaking = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkface);
        setView();
        setListener();
        // Only asks here; the camera itself is opened by onResume, which runs again after the
        // permission dialog closes.
        if (!CameraUtils.checkPermissionAllGranted(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_CAMERA);
        }
    }

    private void setView() {
        titlebar = (RelativeLayout) findViewById(R.id.titlebar);
        titlebar.setVisibility(View.VISIBLE);
        titlebar_name = (TextView) findViewById(R.id.titlebar_name);
        titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
        titlebar_back.setVisibility(View.VISIBLE);
        titlebar_name.setVisibility(View.VISIBLE);
        titlebar_name.setText("人脸识别");

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceView.getHolder().addCallback(this);
        btn_take = (Button) findViewById(R.id.btn_take);
    }

    private void setListener() {
        titlebar_back.setOnClickListener(onClickListener);
        btn_take.setOnClickListener(onClickListener);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.titlebar_back:
                    finish();
                    break;
                case R.id.btn_take:
                    takePicture();
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        if (CameraUtils.checkPermissionAllGranted(this, PERMISSIONS)) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When granted, onResume (which follows) opens the camera.
        if (requestCode == REQUEST_CAMERA && !CameraUtils.checkPermissionAllGranted(this, PERMISSIONS)) {
            CustomToast.show(this, "未获得相机权限，无法拍照！");
        }
    }

    // 打开相机，优先前置摄像头
    private void openCamera() {
        // Stays -1 when no front lens is found, in which case the id-less Camera.open() is used,
        // which opens the first back-facing camera.
        int cameraId = -1;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i;
                break;
            }
        }
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable; that
            // case is folded into the same null check as a null return.
            camera = cameraId >= 0 ? Camera.open(cameraId) : Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            CustomToast.show(this, "无法打开相机！");
            return;
        }
        // If the surface is not ready yet, surfaceCreated starts the preview later.
        if (surfaceHolder != null) {
            startPreview();
        }
    }

    private void startPreview() {
        if (camera == null || surfaceHolder == null) {
            return;
        }
        try {
            // Preview is stopped before the parameters change, which lets this method be called
            // again on every surface size change.
            camera.stopPreview();
            Camera.Parameters parameters = camera.getParameters();
            // Asks CameraUtils for a supported preview size close to the surface view's current
            // width and height.
            Camera.Size size = CameraUtils.getCloselyPreSize(true, surfaceView.getWidth(), surfaceView.getHeight(),
                    parameters.getSupportedPreviewSizes());
            parameters.setPreviewSize(size.width, size.height);
            camera.setParameters(parameters);
            // Rotates only the on-screen preview by 90 degrees for portrait display; the JPEG
            // bytes delivered to the callback are not rotated by this call.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure here is only logged and leaves preview stopped; the camera stays held
            // until onPause releases it.
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            // Nulled so that later takePicture or startPreview calls see that no camera is held.
            camera = null;
        }
        isTaking = false;
    }

    private void takePicture() {
        if (camera == null) {
            CustomToast.show(this, "无法打开相机！");
            return;
        }
        if (isTaking) {
            return;
        }
        isTaking = true;
        // Only the JPEG callback is supplied; shutter and raw callbacks are null.
        camera.takePicture(null, null, jpegCallback);
    }

    // 保存照片并返回路径
    Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(byte[] data, Camera c) {
            isTaking = false;
            // Saved under getFilesDir(), the app's private directory; the millisecond timestamp in
            // the name gives each capture its own file.
            File file = new File(getFilesDir(), "checkface_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(data);
            } catch (IOException e) {
                CustomToast.show(CheckFaceActivity.this, "照片保存失败，请重试！");
                // Taking a picture stops the preview, so after a failed write it is restarted to
                // let the user try again.
                startPreview();
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("path", file.getAbsolutePath());
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        surfaceHolder = holder;
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the holder keeps startPreview from binding to a destroyed surface; the camera
        // itself stays open until onPause.
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }
}
