// Stand-in for the cbgbase web container's hook manager: makes the dispatchers that a
// CustomWebView asks before following a URL.
package com.netease.cbgbase.web;

import android.webkit.WebView;

import com.netease.cbgbase.web.hook.UrlHook;

import java.util.ArrayList;
import java.util.List;

public final class WebHookManager {
    private static final WebHookManager INSTANCE = new WebHookManager();

    public static WebHookManager getInstance() {
        return INSTANCE;
    }

    public Dispatcher createDispatcher() {
        return new Dispatcher();
    }

    public static final class Dispatcher {
        private final List<UrlHook> hooks = new ArrayList<>();

        public void addHook(UrlHook hook) {
            hooks.add(hook);
        }

        /** True when a hook takes the URL. */
        boolean dispatch(WebView view, String url) {
            for (UrlHook hook : hooks) {
                if (UrlHook.ask(hook, view.getContext(), url)) {
                    return true;
                }
            }
            return false;
        }
    }
}
