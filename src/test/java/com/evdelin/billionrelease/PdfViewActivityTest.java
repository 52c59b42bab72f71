/*
 * Checks that each of the login screen's two agreement links opens the PDF viewer with the right
 * title and a rendered document. drawnText renders the viewer into an off-screen canvas and reads
 * back the last text drawn, which the test treats as the page indicator. For each link the test
 * clicks it, takes the next started activity, and waits until the view has drawn any text before
 * comparing it.
 */
package com.evdelin.billionrelease;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCanvas;

/** J28 (agreements): the login screen's two agreement links download and show their PDF. */
@RunWith(RobolectricTestRunner.class)
public class PdfViewActivityTest extends AccountHarness {

    /** The text the PDF view draws (its page number), once the document is shown. */
    static String drawnText(View v) {
        // A fixed 400 by 600 bitmap gives the view a surface to draw on, so nothing needs to be on
        // screen.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
        v.draw(canvas);
        ShadowCanvas s = shadowOf(canvas);
        // ShadowCanvas records every drawText call; the last one is taken as the page label, and
        // an empty string means nothing was drawn yet.
        return s.getTextHistoryCount() == 0 ? "" : s.getDrawnTextEvent(s.getTextHistoryCount() - 1).text;
    }

    @Test
    public void eachAgreementLinkShowsItsDownloadedPdf() {
        LogActivity log = start(LogActivity.class, new Intent());
        int[] links = {R.id.tv_agreement1, R.id.tv_agreement2};
        String[] titles = {"亿发布隐私协议", "亿发布用户协议"};
        for (int k = 0; k < 2; k++) {
            click(log, links[k]);
            Activity pdf = next(log);
            assertEquals(PdfViewActivity.class, pdf.getClass());
            assertEquals(titles[k], ((TextView) pdf.findViewById(R.id.titlebar_name)).getText().toString());
            View view = pdf.findViewById(R.id.pdfView);
            // Loading the PDF is asynchronous, so the view only draws text once the document is
            // in; "1 / 2" then means the first of two pages is shown.
            waitFor(() -> !drawnText(view).isEmpty());
            assertEquals("1 / 2", drawnText(view));
        }
    }
}
