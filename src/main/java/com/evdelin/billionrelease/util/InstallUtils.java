/*
 * Download runs in two phases. A main-thread onStart is posted first, then a new thread streams
 * the URL into the target file and posts progress for each chunk read. On the background thread it
 * ends with onComplete or onFail, both on the main thread, deleting the file on failure.
 * installAPK is separate and static, and only launches a package-viewer intent for a path. Its
 * callback reports whether the intent was started, not whether installation finished.
 */
package com.evdelin.billionrelease.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.evdelin.billionrelease.model.ApiConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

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
    /**
     * Every callback is posted through this handler, so listeners run on the main thread even
     * though the copying runs on a worker thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public InstallUtils(Context context, String httpUrl, String fileName, DownloadCallBack downloadCallBack) {
        this.context = context;
        this.httpUrl = httpUrl;
        this.fileName = fileName;
        this.downloadCallBack = downloadCallBack;
    }

    /**
     * Saves to the app's external Download dir as fileName + ".apk".
     */
    public void downloadAPK() {
        // The file goes under the app's external Download directory, named fileName plus ".apk".
        download(new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName + ".apk"));
    }

    /**
     * Saves to ApiConfig.CACHE_PDFFILE_PATH + fileName.
     */
    public void downloadPdf() {
        download(new File(ApiConfig.CACHE_PDFFILE_PATH, fileName));
    }

    private void download(final File file) {
        // onStart is queued before the worker starts, so it runs on the main thread ahead of any
        // progress callbacks from the worker.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                downloadCallBack.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The parent directories are created first so FileOutputStream can open the
                // target.
                file.getParentFile().mkdirs();
                try {
                    URLConnection conn = new URL(httpUrl).openConnection();
                    // getContentLengthLong gives -1 when the server sends no length, so
                    // onLoading's total can be -1.
                    final long total = conn.getContentLengthLong();
                    // Both streams are closed when the copy ends or throws, before onComplete or
                    // the delete.
                    try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long current = 0;
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            out.write(buffer, 0, len);
                            current += len;
                            // A final copy of the running count for the posted Runnable; each
                            // chunk of up to 8192 bytes posts one onLoading.
                            final long loaded = current;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    downloadCallBack.onLoading(total, loaded);
                                }
                            });
                        }
                    }
                } catch (final Exception e) {
                    // On any error the partial file is removed, and the return skips onComplete.
                    file.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallBack.onFail(e);
                        }
                    });
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This is reached only after a full copy with both streams closed.
                        downloadCallBack.onComplete(file.getAbsolutePath());
                    }
                });
            }
        }).start();
    }

    public static void installAPK(Activity activity, String path, InstallCallBack callBack) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileUtils.getUriForFile(new File(path)), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(intent);
            // Success here means startActivity returned, not that the package was installed.
            callBack.onSuccess();
        } catch (Exception e) {
            // Any exception from building or starting the intent goes to onFail.
            callBack.onFail(e);
        }
    }
}
