// Stand-in for PictureSelector 2.x's LocalMedia: one chosen picture, video or audio file.
package com.luck.picture.lib.entity;

import com.luck.picture.lib.config.PictureConfig;

/**
 * Plain fields for one picked file. When no MIME string was set, getPictureType derives one from
 * the media kind: TYPE_VIDEO gives "video/mp4" and any other kind gives "image/jpeg".
 */
public class LocalMedia {
    private String path;
    private String compressPath;
    private String pictureType;
    private int mimeType = PictureConfig.TYPE_IMAGE;
    private int num;
    private int width;
    private int height;
    private long duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public String getPictureType() {
        if (pictureType != null) {
            return pictureType;
        }
        return mimeType == PictureConfig.TYPE_VIDEO ? "video/mp4" : "image/jpeg";
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
