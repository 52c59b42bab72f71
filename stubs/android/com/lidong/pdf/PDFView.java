// Stand-in for PDFView (com.lidong.pdf): opens a PDF kept under external storage's pdf/ (else downloads it), counts its pages and shows the page number.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

import com.lidong.pdf.listener.OnDrawListener;
import com.lidong.pdf.listener.OnLoadCompleteListener;
import com.lidong.pdf.listener.OnPageChangeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loading runs off the main thread and its result comes back on it. A missing or unreadable file
 * gives loadComplete(0). Otherwise page 1 is reported once and onDraw shows just the "1 / N"
 * label, where the library renders the page.
 */
public class PDFView extends View {
    /**
     * The lookahead skips /Pages nodes. Page dictionaries inside compressed object streams are not
     * counted.
     */
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnDrawListener onDrawListener;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fileFromLocalStorage(final OnPageChangeListener onPageChangeListener, final OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, final String url, final String fileName) {
        this.onDrawListener = onDrawListener;
        final File file = new File(Environment.getExternalStorageDirectory(), "pdf/" + fileName);
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            // a file not kept there (yet) is fetched from url, as the library does
            final int count = file.isFile() || download(url, file) ? countPages(file) : 0;
            handler.post(() -> {
                pageCount = count;
                onLoadCompleteListener.loadComplete(count);
                if (count > 0) {
                    onPageChangeListener.onPageChanged(1, count);
                }
                invalidate();
            });
        }).start();
    }

    private static boolean download(String url, File target) {
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Counts the page objects of the file (no page is rendered here).
    private static int countPages(File file) {
        try {
            Matcher matcher = PAGE_OBJECT.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), 0);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getResources().getDisplayMetrics().density * 16);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("1 / " + pageCount, getWidth() / 2f, getHeight() - paint.getTextSize(), paint);
    }
}
