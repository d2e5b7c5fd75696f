// Stand-in for the Downloader library's Extra (com.download.library), which no registry serves:
// the settings of one download.
package com.download.library;

import java.util.LinkedHashMap;
import java.util.Map;

public class Extra {
    String mUrl;
    final Map<String, String> mHeaders = new LinkedHashMap<>();
    boolean mQuickProgress;
    int mRetry;
    long mBlockMaxTime = 10 * 60 * 1000L;
}
