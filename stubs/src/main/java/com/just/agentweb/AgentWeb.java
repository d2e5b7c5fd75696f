// Stand-in for AgentWeb (com.just.agentweb), which no registry serves: a WebView that keeps its
// navigation in itself, placed in the given parent, set up by the given settings, and loading the
// given URL, with its reload, lifecycle and cache calls.
package com.just.agentweb;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Unlike AgentWeb, which installs its own web and chrome clients that open tel:, mail and intent
 * links in other apps and show a file chooser for upload fields, this stub gives the WebView the
 * platform's default clients, which do neither.
 */
public class AgentWeb {
    private final WebView mWebView;
    private boolean mDestroyed;

    private AgentWeb(final AgentBuilder builder) {
        mWebView = new WebView(builder.mActivity);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        builder.mParent.addView(mWebView, builder.mLayoutParams);
        final IAgentWebSettings<?> settings = builder.mSettings;
        if (settings == null) {
            return;
        }
        settings.toSetting(mWebView);
        if (settings instanceof AbsAgentWebSettings) {
            ((AbsAgentWebSettings) settings).bindAgentWebSupport(this);
        }
        if (settings instanceof WebListenerManager) {
            // After the builder chain has returned, so that the host already holds this AgentWeb
            // when its settings install the downloader.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (!mDestroyed) {
                        ((WebListenerManager) settings).setDownloader(mWebView,
                                new DefaultDownloadImpl(builder.mActivity, mWebView, null));
                    }
                }
            });
        }
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        if (url != null && !mDestroyed) {
            mWebView.loadUrl(url);
        }
        return this;
    }

    public IUrlLoader getUrlLoader() {
        return new IUrlLoader() {
            @Override
            public void reload() {
                if (!mDestroyed) {
                    mWebView.reload();
                }
            }
        };
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                if (!mDestroyed) {
                    mWebView.onResume();
                }
            }

            @Override
            public void onPause() {
                // Only this WebView is paused, whereas AgentWeb's lifecycle also calls pauseTimers
                // here, and resumeTimers on resume, which act on every WebView in the process.
                if (!mDestroyed) {
                    mWebView.onPause();
                }
            }

            @Override
            public void onDestroy() {
                destroy();
            }
        };
    }

    /** None is set through this builder. */
    public PermissionInterceptor getPermissionInterceptor() {
        return null;
    }

    public void clearWebCache() {
        if (!mDestroyed) {
            mWebView.clearCache(true);
        }
    }

    public void destroy() {
        if (mDestroyed) {
            return;
        }
        mDestroyed = true;
        if (mWebView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
        }
        mWebView.destroy();
    }

    public static final class AgentBuilder {
        final Activity mActivity;
        ViewGroup mParent;
        ViewGroup.LayoutParams mLayoutParams;
        IAgentWebSettings<?> mSettings;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /** No loading indicator: the stand-in draws none in any case. */
        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setAgentWebWebSettings(IAgentWebSettings<?> settings) {
            mSettings = settings;
            return this;
        }

        public AgentWeb createAgentWeb() {
            return new AgentWeb(this);
        }
    }
}
