// Stand-in for the cbgbase web container's screen: a CustomWebView that loads the intent's url
// with its ua appended to the user agent, an error layout over it, and the given error client.
package com.netease.cbgbase.web;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.netease.cbgbase.web.client.BaseWebErrorClient;

public class CustomWebActivity extends Activity {
    public static final String KEY_URL = "url";
    public static final String KEY_UA = "ua";
    public static final String KEY_ERROR_CLIENT = "error_client";

    public WebContainerViewHelper webContainerViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        CustomWebView webView = new CustomWebView(this);
        FrameLayout errorLayout = new FrameLayout(this);
        root.addView(webView);
        root.addView(errorLayout);
        setContentView(root);
        webContainerViewHelper = new WebContainerViewHelper(webView, errorLayout);

        String ua = getIntent().getStringExtra(KEY_UA);
        if (ua != null) {
            webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + " " + ua);
        }
        BaseWebErrorClient client;
        try {
            Class<?> clientClass = (Class<?>) getIntent().getSerializableExtra(KEY_ERROR_CLIENT);
            client = clientClass == null ? new BaseWebErrorClient() : (BaseWebErrorClient) clientClass.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
        client.attach(webView);
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }

    public static final class WebContainerViewHelper {
        public final CustomWebView webView;
        public final FrameLayout commonErrorLayout;

        WebContainerViewHelper(CustomWebView webView, FrameLayout commonErrorLayout) {
            this.webView = webView;
            this.commonErrorLayout = commonErrorLayout;
        }
    }
}
