/*
 * Formats byte counts and transfer speeds as text for display, using 1024 steps between units and
 * two decimals above plain bytes.
 */
package com.evdelin.billionrelease.util.qiniu;

import java.util.Locale;

public class Tools {

    /**
     * Size for display, e.g. 1536 gives "1.50 KB".
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes / 1024.0;
        if (size < 1024) {
            return String.format(Locale.US, "%.2f KB", size);
        }
        size = size / 1024.0;
        if (size < 1024) {
            return String.format(Locale.US, "%.2f MB", size);
        }
        // 3221225472 bytes are 3072 MB, which gives "3.00 GB".
        return String.format(Locale.US, "%.2f GB", size / 1024.0);
    }

    /**
     * Speed of bytes sent in millis, e.g. (2048, 1000) gives "2.00 KB/s".
     */
    public static String formatSpeed(long bytes, long millis) {
        if (millis <= 0) {
            return "0 KB/s";
        }
        // Integer division gives whole bytes per second, e.g. (3000, 2000) gives 1500, shown as
        // "1.46 KB/s"; a zero or negative time gives "0 KB/s".
        long perSecond = bytes * 1000 / millis;
        return formatSize(perSecond) + "/s";
    }
}
