// Stand-in for the Downloader library's DownloadImpl (com.download.library), which no registry
// serves: where a download request starts.
package com.download.library;

import android.content.Context;

public final class DownloadImpl {
    private static final DownloadImpl INSTANCE = new DownloadImpl();

    private DownloadImpl() {
    }

    public static DownloadImpl getInstance() {
        return INSTANCE;
    }

    public ResourceRequest<DownloadTask> with(Context context) {
        return new ResourceRequest<>(new DownloadTask(context));
    }
}
