// Stand-in for PDFView (com.lidong.pdf): opens a downloaded PDF, counts its pages and shows the page number; a tap on either half turns the page.
package com.lidong.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.view.MotionEvent;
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

public class PDFView extends View {
    private static final Pattern PAGE_OBJECT = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPageChangeListener onPageChangeListener;
    private OnLoadCompleteListener onLoadCompleteListener;
    private OnDrawListener onDrawListener;
    private PdfRenderer renderer;
    private Bitmap pageBitmap;
    private int pageCount;
    private int currentPage;

    public PDFView(Context context) {
        super(context);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void fileFromLocalStorage(OnPageChangeListener onPageChangeListener, OnLoadCompleteListener onLoadCompleteListener,
                                     OnDrawListener onDrawListener, final String url, final String fileName) {
        this.onPageChangeListener = onPageChangeListener;
        this.onLoadCompleteListener = onLoadCompleteListener;
        this.onDrawListener = onDrawListener;
        File file = findFile(fileName);
        if (file != null) {
            open(file);
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final File downloaded = download(url, new File(getContext().getCacheDir(), fileName));
            handler.post(() -> open(downloaded));
        }).start();
    }

    private File findFile(String fileName) {
        Context c = getContext();
        File[] dirs = {new File(Environment.getExternalStorageDirectory(), "pdf"), c.getExternalFilesDir("pdf"),
                new File(c.getFilesDir(), "pdf"), c.getCacheDir()};
        for (File dir : dirs) {
            File file = dir == null ? null : new File(dir, fileName);
            if (file != null && file.isFile() && file.length() > 0) {
                return file;
            }
        }
        return null;
    }

    private static File download(String url, File target) {
        try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return target;
        } catch (Exception e) {
            return null;
        }
    }

    private void open(File file) {
        closeRenderer();
        pageCount = 0;
        if (file != null) {
            try {
                renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
                pageCount = renderer.getPageCount();
            } catch (Exception | LinkageError e) {
                pageCount = 0;
            }
            if (pageCount <= 0) {
                closeRenderer();
                pageCount = countPages(file);
            }
        }
        if (onLoadCompleteListener != null) {
            onLoadCompleteListener.loadComplete(pageCount);
        }
        if (pageCount > 0) {
            showPage(0);
        }
    }

    private static int countPages(File file) {
        try {
            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            Matcher matcher = PAGE_OBJECT.matcher(text);
            int count = 0;
            while (matcher.find()) {
                count++;
            }
            return count;
        } catch (Exception e) {
            return 0;
        }
    }

    private void showPage(int page) {
        currentPage = page;
        pageBitmap = null;
        if (renderer != null) {
            try (PdfRenderer.Page p = renderer.openPage(page)) {
                pageBitmap = Bitmap.createBitmap(Math.max(1, p.getWidth() * 2), Math.max(1, p.getHeight() * 2), Bitmap.Config.ARGB_8888);
                pageBitmap.eraseColor(Color.WHITE);
                p.render(pageBitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            } catch (Exception e) {
                pageBitmap = null;
            }
        }
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page + 1, pageCount);
        }
        invalidate();
    }

    private void closeRenderer() {
        if (renderer != null) {
            try {
                renderer.close();
            } catch (Exception e) {
                // already closed
            }
            renderer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && pageCount > 0) {
            int page = event.getX() < getWidth() / 2f ? currentPage - 1 : currentPage + 1;
            if (page >= 0 && page < pageCount) {
                showPage(page);
            }
            performClick();
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount <= 0) {
            return;
        }
        if (pageBitmap != null) {
            float s = Math.min(getWidth() / (float) pageBitmap.getWidth(), getHeight() / (float) pageBitmap.getHeight());
            int w = (int) (pageBitmap.getWidth() * s);
            int h = (int) (pageBitmap.getHeight() * s);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            canvas.drawBitmap(pageBitmap, null, new Rect(left, top, left + w, top + h), paint);
        }
        if (onDrawListener != null) {
            onDrawListener.onLayerDrawn(canvas, getWidth(), getHeight(), currentPage);
        }
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(getResources().getDisplayMetrics().density * 16);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((currentPage + 1) + " / " + pageCount, getWidth() / 2f, getHeight() - paint.getTextSize(), paint);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        closeRenderer();
    }
}
