// Stand-in for PhotoView's Info: where a PhotoView and its image sit on the screen.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    final RectF rect;
    final RectF imgRect;

    Info(RectF rect, RectF imgRect) {
        this.rect = rect;
        this.imgRect = imgRect;
    }
}
