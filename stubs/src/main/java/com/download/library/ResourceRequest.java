// Stand-in for the Downloader library's ResourceRequest (com.download.library), which no registry
// serves. enqueue downloads over HTTP, with the request's headers and retries, into the app's own
// Downloads folder on a worker thread, and reports start, progress (every second, or ten times a
// second with quickProgress) and the result on the main thread. Not done by the stand-in: the
// progress notification (setEnableIndicator) and opening the finished file (autoOpenIgnoreMD5),
// which needs the host app's file provider; setForceDownload is met as it checks no network type.
package com.download.library;

import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ResourceRequest<T extends DownloadTask> {
    private static final ExecutorService WORKER = Executors.newCachedThreadPool();

    private final T mTask;
    private final Handler mMain = new Handler(Looper.getMainLooper());

    ResourceRequest(T task) {
        mTask = task;
    }

    public ResourceRequest<T> url(String url) {
        mTask.mUrl = url;
        return this;
    }

    public ResourceRequest<T> quickProgress() {
        mTask.mQuickProgress = true;
        return this;
    }

    public ResourceRequest<T> addHeader(String key, String value) {
        if (key != null && !key.isEmpty()) {
            mTask.mHeaders.put(key, value);
        }
        return this;
    }

    public ResourceRequest<T> setEnableIndicator(boolean enable) {
        return this;
    }

    public ResourceRequest<T> setForceDownload(boolean force) {
        return this;
    }

    public ResourceRequest<T> autoOpenIgnoreMD5() {
        return this;
    }

    public ResourceRequest<T> setRetry(int retry) {
        mTask.mRetry = Math.max(0, retry);
        return this;
    }

    /** The longest time, in milliseconds, that a read may wait for data. */
    public ResourceRequest<T> setBlockMaxTime(long blockMaxTime) {
        mTask.mBlockMaxTime = blockMaxTime;
        return this;
    }

    public void enqueue(final DownloadListenerAdapter listener) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                File dir = mTask.mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
                File file = new File(dir != null ? dir : mTask.mContext.getCacheDir(), fileName(mTask.mUrl, null));
                IOException error = null;
                for (int attempt = 0; attempt <= mTask.mRetry; attempt++) {
                    try {
                        file = download(listener, file.getParentFile());
                        error = null;
                        break;
                    } catch (IOException e) {
                        error = e;
                    }
                }
                final Throwable result = error;
                final Uri path = Uri.fromFile(file);
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(result, path, mTask.mUrl, mTask);
                    }
                });
            }
        });
    }

    private File download(final DownloadListenerAdapter listener, File dir) throws IOException {
        final String url = mTask.mUrl;
        URLConnection opened = new URL(url).openConnection();
        if (!(opened instanceof HttpURLConnection)) {
            throw new IOException("not an HTTP URL: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) opened;
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout((int) Math.min(Integer.MAX_VALUE, mTask.mBlockMaxTime));
            for (Map.Entry<String, String> header : mTask.mHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            final String userAgent = connection.getRequestProperty("User-Agent");
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            final String disposition = connection.getHeaderField("Content-Disposition");
            final String mimetype = connection.getContentType() == null ? "" : connection.getContentType();
            final long length = connection.getContentLength();
            mMain.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart(url, userAgent, disposition, mimetype, length, mTask);
                }
            });
            dir.mkdirs();
            File file = new File(dir, fileName(url, disposition));
            long start = SystemClock.elapsedRealtime();
            long interval = mTask.mQuickProgress ? 100 : 1000;
            long lastReport = start;
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.elapsedRealtime();
                    if (now - lastReport >= interval) {
                        lastReport = now;
                        progress(listener, url, done, length, now - start);
                    }
                }
            }
            progress(listener, url, done, length, SystemClock.elapsedRealtime() - start);
            return file;
        } finally {
            connection.disconnect();
        }
    }

    private void progress(final DownloadListenerAdapter listener, final String url, final long done,
                          final long length, final long usedTime) {
        mMain.post(new Runnable() {
            @Override
            public void run() {
                listener.onProgress(url, done, length, usedTime);
            }
        });
    }

    /** The file name given by Content-Disposition, else the last segment of the URL's path. */
    private static String fileName(String url, String disposition) {
        String name = null;
        if (disposition != null) {
            int at = disposition.toLowerCase().indexOf("filename=");
            if (at >= 0) {
                name = disposition.substring(at + 9).replace("\"", "").trim();
            }
        }
        if (name == null || name.isEmpty()) {
            name = url == null ? null : Uri.parse(url).getLastPathSegment();
        }
        name = name == null ? "" : new File(name).getName();
        return name.isEmpty() ? "download" : name;
    }
}
