// Stand-in for the cbgbase web container's web view: a WebView whose client asks its hook
// dispatcher before following a URL.
package com.netease.cbgbase.web;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomWebView extends WebView {
    private WebHookManager.Dispatcher webHookDispatcher;

    public CustomWebView(Context context) {
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return webHookDispatcher != null && webHookDispatcher.dispatch(view, url);
            }
        });
    }

    public WebHookManager.Dispatcher getWebHookDispatcher() {
        return webHookDispatcher;
    }

    public void setWebHookDispatcher(WebHookManager.Dispatcher dispatcher) {
        this.webHookDispatcher = dispatcher;
    }
}
