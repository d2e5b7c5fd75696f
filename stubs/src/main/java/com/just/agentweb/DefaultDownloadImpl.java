// Stand-in for AgentWeb's DefaultDownloadImpl (com.just.agentweb), which no registry serves: a
// WebView download listener that hands each download to the Downloader library.
package com.just.agentweb;

import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebView;

import com.download.library.DownloadImpl;
import com.download.library.DownloadListenerAdapter;
import com.download.library.DownloadTask;
import com.download.library.ResourceRequest;

/**
 * Unlike AgentWeb's class, which asks for storage permission through its interceptor before
 * downloading, this stub drops the webView and interceptor and enqueues each download at once.
 */
public class DefaultDownloadImpl implements DownloadListener {
    private final Activity mActivity;

    public DefaultDownloadImpl(Activity activity, WebView webView, PermissionInterceptor permissionInterceptor) {
        mActivity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                long contentLength) {
        taskEnqueue(createResourceRequest(url));
    }

    protected ResourceRequest<DownloadTask> createResourceRequest(String url) {
        return DownloadImpl.getInstance().with(mActivity).url(url);
    }

    protected void taskEnqueue(ResourceRequest<DownloadTask> resourceRequest) {
        resourceRequest.enqueue(new DownloadListenerAdapter());
    }
}
