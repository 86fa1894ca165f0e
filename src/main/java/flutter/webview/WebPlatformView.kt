/*
 * Wraps a CustomWebView as a Flutter platform view, built lazily on the first getView call from
 * the creation params. Content comes from an inline html string when it is non-empty, otherwise
 * from a url. A URL hook then decides, for each navigation, whether to load it in place or hand it
 * to Router to open a new page carrying the url, ua and project. The ua param is appended to the
 * web view's existing user agent. The container is kept in a field, so later getView calls return
 * the same view.
 */
package flutter.webview

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebSettings
import app.StringUtils
import com.netease.cbg.fastflutter.R
import com.netease.cbgbase.web.CustomWebView
import com.netease.cbgbase.web.WebHookManager
import com.netease.cbgbase.web.hook.UrlHook
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformView
import org.json.JSONObject
import router.Router

class WebPlatformView(private val context: Context?, messenger: BinaryMessenger, viewId: Int, val params: Map<String, Any>?) : PlatformView {

    private var webView: CustomWebView? = null
    private var containerView: View? = null

    override fun getView(): View? {
        // Builds only once. The timestamp taken here starts the 1500 ms window the hook uses to
        // keep early navigations in place.
        if (containerView == null) {
            val startTime = System.currentTimeMillis()
            containerView = LayoutInflater.from(context).inflate(R.layout.platfrom_web_view, null)
            webView = containerView?.findViewById(R.id.web_view)
            webView?.setBackgroundColor(Color.WHITE)
            // An html entry wins over url only when it is non-empty. It is loaded with a null base
            // URL.
            if (params!!.containsKey("html") && !TextUtils.isEmpty(params!!["html"] as String?)) {
                val html = params!!["html"] as String?
                webView?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
            } else if (params!!.containsKey("url")) {
                val url = params!!["url"] as String
                webView?.loadUrl(url)
            }
            val ua = params!!["ua"] as String
            // Defaults to "yhp" when the project key is missing or its value is null. The value is
            // only passed on to the router.
            var project = "yhp"
            if (params!!.containsKey("project")) {
                if (params!!["project"] != null) {
                    project = params!!["project"] as String
                }

            }
            // The hook must be added after this dispatcher is installed, since the dispatcher is
            // read back from the web view on the next line.
            webView?.setWebHookDispatcher(WebHookManager.getInstance().createDispatcher())
            val dispatcher = webView?.webHookDispatcher
            dispatcher?.addHook(object : UrlHook() {
                override fun interceptUrl(url: String?): Boolean {
                    // Example: a navigation 1200 ms after creation loads in place. At 2000 ms it
                    // opens a new page only when openScreenNav is true, and loads in place when
                    // that key is absent.
                    var openInNewPage = true
                    //页面跳转限制
                    if (System.currentTimeMillis() - startTime <= 1500) {
                        openInNewPage = false
                    } else if (params!!.containsKey("openScreenNav")) {
                        openInNewPage = params!!["openScreenNav"] as Boolean
                    } else {
                        openInNewPage = false
                    }
                    if (openInNewPage) {
                        Router.open(this.context, "welvilio://webview/open", JSONObject().put("url", url).put("ua", ua).put("project", project), NoOpRouterCallback())
                    } else {
                        webView?.loadUrl(url)
                    }
                    // Returning true marks every URL as handled by this hook, whichever branch
                    // ran.
                    return true
                }
            })
            applyUserAgent(ua)
        }
        return containerView
    }

    /**
     * Destroys the web view. containerView is not cleared, so a later getView returns the same
     * container.
     */
    override fun dispose() {
        webView?.destroy()
    }

    /**
     * Appends appendUA after the current user agent, separated by a space. When the current one is
     * empty, it falls back to the system default user agent, which needs API 17. Example:
     * "Mozilla/5.0 X" plus "app/1" gives "Mozilla/5.0 X app/1". A null appendUA leaves the agent
     * unchanged.
     */
    @TargetApi(17)
    private fun applyUserAgent(appendUA: String?) {
        var originUA = webView?.settings?.userAgentString
        if (TextUtils.isEmpty(originUA)) {
            originUA = WebSettings.getDefaultUserAgent(webView?.context)
        }
        val uaList = ArrayList<String>()
        uaList.add(originUA!!)
        if (appendUA != null) {
            uaList.add(appendUA)
        }
        val newUA = StringUtils.join(uaList, " ")
        webView?.settings?.userAgentString = newUA
    }
}
