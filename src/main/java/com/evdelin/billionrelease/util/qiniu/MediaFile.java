/*
 * Sorts a path or URL into image, video or audio by its extension, matched against three fixed
 * sets. getExtension does the shared work for every check and for getSuffix. A null path, or a
 * name with no dot, gives an empty extension, which matches no kind.
 */
package com.evdelin.billionrelease.util.qiniu;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Kind of a media file, told by the extension of its path or URL.
 */
public class MediaFile {
    private static final Set<String> IMAGE = new HashSet<>(Arrays.asList(
            "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"));
    private static final Set<String> VIDEO = new HashSet<>(Arrays.asList(
            "mp4", "m4v", "3gp", "3gpp", "3g2", "3gpp2", "mkv", "webm", "ts", "avi", "mov", "flv", "wmv", "mpeg", "mpg"));
    private static final Set<String> AUDIO = new HashSet<>(Arrays.asList(
            "mp3", "m4a", "aac", "wav", "amr", "awb", "ogg", "oga", "flac", "mid", "midi", "wma"));

    public static boolean isImgFileType(String path) {
        return IMAGE.contains(getExtension(path));
    }

    public static boolean isVideoFileType(String path) {
        return VIDEO.contains(getExtension(path));
    }

    public static boolean isAudioFileType(String path) {
        return AUDIO.contains(getExtension(path));
    }

    /**
     * The extension with its dot, e.g. ".jpg"; "" when there is none.
     */
    public static String getSuffix(String path) {
        String ext = getExtension(path);
        return ext.equals("") ? "" : "." + ext;
    }

    private static String getExtension(String path) {
        if (path == null) {
            return "";
        }
        // Only the part after the last '/' is searched, so a dot in a folder name such as
        // "/a.b/photo" gives no extension.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // Lowercasing with Locale.US makes "IMG.JPG" match "jpg" under any device locale; a name
        // ending in '.' gives "".
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
    }
}
