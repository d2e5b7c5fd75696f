// Stand-in for SVGAPlayer's SVGAParser (com.opensource.svgaplayer), which no registry serves.
// It fetches an SVGA file (from a URL into SVGACache, or from the assets) on a worker thread and
// reports on the main thread; the binary content is not decoded, as no renderer is rebuilt here,
// so the SVGAVideoEntity it hands over has no frames.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.opensource.svgaplayer.utils.log.SVGALogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Unlike SVGAParser, whose decode calls onError when the content is not a valid SVGA file, this
 * stub calls onComplete with an empty entity for any URL answered with a 2xx status and for any
 * asset that opens, whatever bytes they hold.
 */
public class SVGAParser {
    private static final String TAG = "SVGAParser";
    private static final SVGAParser SHARED = new SVGAParser();
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    private volatile Context mContext;

    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static SVGAParser shareParser() {
        return SHARED;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
        SVGACache.init(new File(mContext.getCacheDir(), "svga"));
    }

    public void decodeFromURL(final URL url, final ParseCompletion callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = SVGACache.file(SVGACache.buildCacheKey(url));
                    if (file == null || !file.isFile()) {
                        download(url, file);
                    }
                    report(callback, null);
                } catch (IOException e) {
                    report(callback, e);
                }
            }
        });
    }

    public void decodeFromAssets(final String name, final ParseCompletion callback) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Context context = mContext;
                    if (context == null) {
                        throw new IOException("SVGAParser.init was not called");
                    }
                    context.getAssets().open(name).close();
                    report(callback, null);
                } catch (IOException e) {
                    report(callback, e);
                }
            }
        });
    }

    /** Saves the body of url into file (through a temporary file), or only reads it when file is null. */
    private static void download(URL url, File file) throws IOException {
        URLConnection connection = url.openConnection();
        if (connection instanceof HttpURLConnection) {
            int code = ((HttpURLConnection) connection).getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
        }
        File part = file == null ? null : new File(file.getPath() + ".part");
        try (InputStream in = connection.getInputStream();
             OutputStream out = part == null ? null : new FileOutputStream(part)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                if (out != null) {
                    out.write(buffer, 0, n);
                }
            }
        }
        if (part != null && !part.renameTo(file)) {
            part.delete();
            throw new IOException("cannot store " + file);
        }
    }

    private static void report(final ParseCompletion callback, final IOException error) {
        if (error != null && SVGALogger.isLogEnabled()) {
            Log.e(TAG, "parse failed", error);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    callback.onComplete(new SVGAVideoEntity());
                } else {
                    callback.onError();
                }
            }
        });
    }
}
