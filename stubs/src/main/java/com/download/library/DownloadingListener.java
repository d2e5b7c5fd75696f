// Stand-in for the Downloader library's DownloadingListener (com.download.library), which no
// registry serves.
package com.download.library;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface DownloadingListener {

    /** Marks a callback that the library calls on the main thread. */
    @Retention(RetentionPolicy.CLASS)
    @interface MainThread {
    }

    @MainThread
    void onProgress(String url, long downloaded, long length, long usedTime);
}
