// Stand-in for the cbgbase web container's URL hook: asked before a web view follows a URL.
package com.netease.cbgbase.web.hook;

import android.content.Context;

public abstract class UrlHook {
    Context context;

    /** The context of the web view that is following the URL. */
    public Context getContext() {
        return context;
    }

    /** True when the hook has taken the URL, so the web view does not follow it. */
    public abstract boolean interceptUrl(String url);

    /** Asks the hook about a URL that the given web view is about to follow. */
    public static boolean ask(UrlHook hook, Context context, String url) {
        hook.context = context;
        return hook.interceptUrl(url);
    }
}
