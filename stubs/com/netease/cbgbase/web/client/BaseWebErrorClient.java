// Stand-in for the cbgbase web container's error client: a WebViewClient that remembers a load
// error and, when the page finishes, shows or hides the error view.
package com.netease.cbgbase.web.client;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class BaseWebErrorClient extends WebViewClient {
    protected WebView mWebView;
    protected Context mContext;
    private boolean loadFailed;
    private boolean errorShown;

    /** Binds the client to the web view it serves. */
    public void attach(WebView webView) {
        mWebView = webView;
        mContext = webView.getContext();
        webView.setWebViewClient(this);
    }

    public Context getContext() {
        return mContext;
    }

    public boolean needErrorLayout() {
        return loadFailed;
    }

    public void onPageLoaded(WebView webView) {
    }

    public void showErrorView() {
    }

    public void hideErrorView() {
    }

    public void retry() {
        loadFailed = false;
        mWebView.reload();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        loadFailed = true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        onPageLoaded(view);
        if (loadFailed) {
            showErrorView();
            errorShown = true;
        } else if (errorShown) {
            hideErrorView();
            errorShown = false;
        }
    }
}
