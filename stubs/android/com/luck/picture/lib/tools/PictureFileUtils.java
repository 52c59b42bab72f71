// Stand-in for PictureSelector 2.x's PictureFileUtils: the picker's cache clean-up.
package com.luck.picture.lib.tools;

import android.content.Context;

public final class PictureFileUtils {
    // The picker here hands back the picked files themselves and keeps no copies, so there is nothing to clear.
    public static void deleteCacheDirFile(Context context) {
    }
}
