/*
 * Helpers for camera setup. One picks a preview size from a list of supported sizes to suit a
 * drawing surface. The other tells whether every requested runtime permission is already granted.
 * Both are stateless static methods with no required call order.
 */
package com.evdelin.billionrelease.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.core.content.ContextCompat;

import java.util.List;

public class CameraUtils {

    /**
     * Returns an exact width-height match if one exists, otherwise the size whose width/height
     * ratio is nearest the surface's, keeping the first on ties; an empty list yields null.
     * Example: a portrait 1080x1920 surface is compared as 1920x1080, ratio about 1.78, so
     * 1280x720 (1.78) beats 640x480 (1.33).
     */
    public static Camera.Size getCloselyPreSize(boolean isPortrait, int surfaceWidth, int surfaceHeight, List<Camera.Size> sizeList) {

        int ReqTmpWidth;
        int ReqTmpHeight;
        // 当屏幕为垂直的时候需要把宽高值进行调换，保证宽大于高
        if (isPortrait) {
            ReqTmpWidth = surfaceHeight;
            ReqTmpHeight = surfaceWidth;
        } else {
            ReqTmpWidth = surfaceWidth;
            ReqTmpHeight = surfaceHeight;
        }
        // 先查找preview中是否存在与surfaceview相同宽高的尺寸
        for (Camera.Size size : sizeList) {
            if ((size.width == ReqTmpWidth) && (size.height == ReqTmpHeight)) {
                return size;
            }
        }

        // 得到与传入的宽高比最接近的size
        float reqRatio = ((float) ReqTmpWidth) / ReqTmpHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;
        for (Camera.Size size : sizeList) {
            curRatio = ((float) size.width) / size.height;
            deltaRatio = Math.abs(reqRatio - curRatio);
            if (deltaRatio < deltaRatioMin) {
                deltaRatioMin = deltaRatio;
                retSize = size;
            }
        }

        return retSize;
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public static boolean checkPermissionAllGranted(Context context, String[] permissions) {

        for(String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

}
