/*
 * Loads, rotates and rescales Android bitmaps to the screen size from ScreenUtils, converts them
 * to and from Base64, saves them as JPEG and builds timestamped camera file paths.
 * rotateBitmapByDegree, getScaleImage, getBigScaleImage and saveBitmap with recycling switched on
 * recycle the bitmap passed in whenever they replace it or finish with it. After such a call the
 * caller must use only the returned bitmap. The two scaling methods work out a target size and
 * pass it to the private getBitmap, which makes the copy and recycles the source.
 */
package com.evdelin.billionrelease.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.evdelin.billionrelease.model.ApiConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class ImageUtils {

    /**
     * 从文件里获得原位图
     *
     * @param imagePath
     * @return
     */
    public static Bitmap getBitmapFromFile(String imagePath) {
        // Returns null when the file is missing or cannot be decoded as an image.
        return BitmapFactory.decodeFile(imagePath);
    }

    /**
     * 功能：按照指定角度旋转图像
     *
     * @param bitmap
     * @param degrees 图像的度数
     * @return
     */
    public static Bitmap rotateBitmapByDegree(Bitmap bitmap, int degrees) {

        Matrix m = new Matrix();
        m.postRotate(degrees);

        Bitmap bmp = null;
        Bitmap mBitmap = bitmap;

        try {
            // Filtering smooths the rotated pixels; if memory runs out, bmp stays null and the
            // original is returned unrotated.
            bmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);// 从新生成图片
        } catch (OutOfMemoryError e) {

        }
        if (bmp != null) {
            mBitmap = bmp;
        }
        // The input is recycled only when a different bitmap came back, so the bitmap that is
        // returned is always usable.
        if (bitmap != mBitmap) {
            bitmap.recycle();
        }

        return mBitmap;
    }

    /**
     * 将路径filePath下的图片文件转换成Base64字符串
     *
     * @param filePath
     * @return
     * @throws Exception
     */
    public static String encodeBase64File(String filePath) throws Exception {

        File file = new File(filePath);
        FileInputStream inputFile = new FileInputStream(file);
        // The buffer is sized from the file length cast to int, so the whole file is held in
        // memory; NO_WRAP gives one line with no breaks, the same flag base64ToBitmap decodes
        // with.
        byte[] buffer = new byte[(int) file.length()];

        inputFile.read(buffer);
        inputFile.close();

        return Base64.encodeToString(buffer, Base64.NO_WRAP);

    }

    /**
     * base64转为bitmap图像
     *
     * @param base64Data
     * @return bit Map
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        Bitmap bit = null;
        try {
            // Returns null when the text is not valid Base64 (that exception is caught) or when
            // the bytes do not decode to an image.
            byte[] bytes = Base64.decode(base64Data, Base64.NO_WRAP);
            bit = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bit;
    }

    /**
     * 功能：传入一张图片，如果它比预期的大，则把它转成和手机分辨率一样的图，并返回这种图
     *
     * @param bitmap
     * @return
     */
    public static Bitmap getScaleImage(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        int origHeight = bitmap.getHeight();// get height and width
        int origWidth = bitmap.getWidth();

        float newWidth = origWidth;
        float newHeight = origHeight;

        if (origWidth > ScreenUtils.getInstance().getWidth()) {// small bmp do
            // not enlarge
            newWidth = ScreenUtils.getInstance().getWidth();
            // Float arithmetic keeps the aspect ratio: on a 1080x1920 screen a 2160x3000 image
            // becomes 1080x1500, while a 2000x8000 image first gives 1080x4320, which is too tall,
            // so it ends as 480x1920.
            newHeight = newWidth * origHeight / origWidth;// calc
            if (newHeight > ScreenUtils.getInstance().getHeight()) {
                newHeight = ScreenUtils.getInstance().getHeight();
                newWidth = newHeight * origWidth / origHeight;
            }
        }

        // When the width already fits, both scales are 1, but getBitmap is still called, and if it
        // returns a new copy the input is recycled.
        float scaleWidth = newWidth / origWidth;// calc scale
        float scaleHeight = newHeight / origHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// set scale size

        bitmap = getBitmap(bitmap, matrix, origWidth, origHeight, newWidth, newHeight);

        return bitmap;
    }

    /**
     * 功能：获取一张图片按照指定位置，大小，缩放比例来转成图片
     *
     * @param bitmap
     * @param matrix     缩放比例
     * @param origWidth  图片宽度
     * @param origHeight 图片高度
     * @param newWidth   指定图片的宽度
     * @param newHeight  指定图片的高度
     * @return
     */
    private static Bitmap getBitmap(Bitmap bitmap, Matrix matrix, int origWidth, int origHeight, float newWidth, float newHeight) {
        Bitmap temp = null;

        // Sizes that are zero or negative skip the copy, and the input is returned untouched and
        // not recycled.
        if (null != bitmap && origWidth > 0 && origHeight > 0 && newWidth > 0 && newHeight > 0) {
            temp = Bitmap.createBitmap(bitmap, 0, 0, origWidth, origHeight, matrix, true);
        } else
            return bitmap;

        // Recycling only when temp is a different object keeps the bitmap that is returned from
        // being recycled.
        if (null != bitmap && !bitmap.isRecycled() && bitmap != temp) {
            bitmap.recycle();// 伪dispose
        }
        return temp;
    }

    /**
     * 功能：放大位图以铺满屏幕
     *
     * @param bitmap
     * @return
     */
    public static Bitmap getBigScaleImage(Bitmap bitmap) {
        if (bitmap == null)
            return null;

        int origHeight = bitmap.getHeight();// get height and width
        int origWidth = bitmap.getWidth();

        float newWidth = origWidth;
        float newHeight = origHeight;

        // Only images shorter than the screen are enlarged: on 1080x1920 a 540x960 image doubles
        // to 1080x1920, while a 400x1000 image first gives 768x1920, which is too narrow, so it
        // becomes 1080x2700 and is taller than the screen.
        if (origHeight < ScreenUtils.getInstance().getHeight()) {
            newHeight = ScreenUtils.getInstance().getHeight();
            newWidth = newHeight * origWidth / origHeight;// calc
            if (newWidth < ScreenUtils.getInstance().getWidth()) {
                newWidth = ScreenUtils.getInstance().getWidth();
                newHeight = newWidth * origHeight / origWidth;
            }
        }

        float scaleWidth = newWidth / origWidth;// calc scale
        float scaleHeight = newHeight / origHeight;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);// set scale size

        bitmap = getBitmap(bitmap, matrix, origWidth, origHeight, newWidth, newHeight);

        return bitmap;
    }

    public static boolean saveBitmap(Bitmap bitmap, String savePath) throws IOException {
        // Recycles the bitmap after saving by default.
        return saveBitmap(bitmap, savePath, true);
    }

    /**
     * 功能：把图片位图存成jpg格式
     *
     * @param bitmap
     * @param savePath
     * @param isRecycle
     * @return
     * @throws IOException
     */
    public static boolean saveBitmap(Bitmap bitmap, String savePath, boolean isRecycle) throws IOException {
        boolean result = false;
        if (bitmap == null) {
            return false;
        }
        File f = new File(savePath);

        // Missing parent directories are created before the output stream is opened.
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(f);
            // Quality 100 is the highest JPEG setting; the result is true only when compress
            // succeeds and the stream is then flushed and closed.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
                fos.flush();
                fos.close();
                result = true;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // When recycling is requested it happens whatever the outcome, so the bitmap cannot be
            // used even after a failed save.
            if (isRecycle && null != bitmap && !bitmap.isRecycled()) {
                bitmap.recycle();// 释放内存
            }
        }

        return result;

    }

    /**
     * 初始化照相文件名
     *
     * @return
     */
    public static String getCameraFileName() {
        Calendar mCal = Calendar.getInstance();

        // One is added to the month because Calendar.MONTH counts from 0; fields are not
        // zero-padded, so 9:05:07 ends in _9_5_7, and two calls within the same second return the
        // same name.
        String imageName = "IMG_" + String.valueOf(mCal.get(Calendar.YEAR)) + "_" + String.valueOf(mCal.get(Calendar.MONTH) + 1) + "_"
                + String.valueOf(mCal.get(Calendar.DATE)) + "_" + String.valueOf(mCal.get(Calendar.HOUR_OF_DAY)) + "_"
                + String.valueOf(mCal.get(Calendar.MINUTE)) + "_" + String.valueOf(mCal.get(Calendar.SECOND));

        String path = ApiConfig.CACHE_IMG_TEMP_PATH;
        // The directory is created only when an SD card is present; the name is appended straight
        // onto the path, so the configured path must end with a separator.
        if (FileUtils.isHasSDCard()) {
            File file = new File(path);
            if (!file.exists())
                file.mkdirs();
        }
        return path + imageName + ".jpg";
    }

}
