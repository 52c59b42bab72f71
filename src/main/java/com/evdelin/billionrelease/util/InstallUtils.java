package com.evdelin.billionrelease.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evdelin.billionrelease.model.ApiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a file (the app's package or a PDF) on a background thread and reports on the main
 * thread; installs a downloaded package.
 */
public class InstallUtils {

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }

    private Context context;
    private String httpUrl;
    private String fileName;
    private DownloadCallBack downloadCallBack;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public InstallUtils(Context context, String httpUrl, String fileName, DownloadCallBack downloadCallBack) {
        this.context = context;
        this.httpUrl = httpUrl;
        this.fileName = fileName;
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * Saves to the app's files dir as fileName + ".apk".
     */
    public void downloadAPK() {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        String name = fileName.endsWith(".apk") ? fileName : fileName + ".apk";
        download(new File(dir, name));
    }

    /**
     * Saves to ApiConfig.CACHE_PDFFILE_PATH + fileName when that dir is writable, otherwise to
     * getExternalFilesDir("pdf") or getFilesDir()/pdf.
     */
    public void downloadPdf() {
        download(new File(getPdfDir(context), fileName));
    }

    private static File getPdfDir(Context context) {
        File dir = new File(ApiConfig.CACHE_PDFFILE_PATH);
        if ((dir.exists() || dir.mkdirs()) && dir.canWrite()) {
            return dir;
        }
        dir = context.getExternalFilesDir("pdf");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "pdf");
        }
        return dir;
    }

    private void download(final File file) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadCallBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection conn = null;
                InputStream in = null;
                OutputStream out = null;
                try {
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    conn = (HttpURLConnection) new URL(httpUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    int code = conn.getResponseCode();
                    if (code < 200 || code >= 300) {
                        throw new IOException("HTTP " + code + " " + httpUrl);
                    }
                    final long total = conn.getContentLength();
                    in = conn.getInputStream();
                    out = new FileOutputStream(file);
                    byte[] buffer = new byte[8192];
                    long current = 0;
                    long lastReport = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        current += len;
                        long now = SystemClock.uptimeMillis();
                        if (now - lastReport >= 100) {
                            lastReport = now;
                            postLoading(total, current);
                        }
                    }
                    out.flush();
                    postLoading(total > 0 ? total : current, current);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallBack.onComplete(file.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallBack.onFail(e);
                        }
                    });
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }
        }).start();
    }

    private void postLoading(final long total, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadCallBack.onLoading(total, current);
            }
        });
    }

    public static void installAPK(Activity activity, String path, InstallCallBack callBack) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                throw new FileNotFoundException(path);
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = FileUtils.getUriForFile(file);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }
}
