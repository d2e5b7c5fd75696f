// Stand-in for the Downloader library's DownloadTask (com.download.library), which no registry
// serves: one download and where its file goes.
package com.download.library;

import android.content.Context;

public class DownloadTask extends Extra {
    final Context mContext;

    DownloadTask(Context context) {
        mContext = context.getApplicationContext();
    }
}
