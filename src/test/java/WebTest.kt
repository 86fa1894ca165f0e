/*
 * Tests web content two ways. The first uses the platform view MainActivity registers under
 * WEB_VIEW_TYPE, created from creation args through the Flutter engine's registry. The second
 * opens CustomWebActivity over the webview route. The first test checks html against url loading,
 * the user agent suffix, and link handling that depends on the time since creation and the
 * openScreenNav flag. The second feeds a load error to the page's WebViewClient and checks the
 * error layout and the retry button.
 */
import android.view.View
import android.webkit.WebView
import com.brainynote.note.R
import com.netease.cbg.flutter_diary_example.MainActivity
import com.netease.cbgbase.web.CustomWebActivity
import com.netease.cbgbase.web.CustomWebView
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.Host

@RunWith(RobolectricTestRunner::class)
class WebTest {
    private val host = Host()

    /**
     * Creates view id 1 with the given args through the engine's registry and returns the
     * CustomWebView inside its layout.
     */
    private fun webView(args: Map<String, Any>): CustomWebView {
        val view = host.main.engine.platformViewsController.registry
            .create(MainActivity.WEB_VIEW_TYPE, host.main, 1, args)!!.getView()!!
        return view.findViewById(com.netease.cbg.fastflutter.R.id.web_view)
    }

    /**
     * Calls the view's WebViewClient as a link tap would and returns whether the client took over
     * the URL.
     */
    private fun follow(web: WebView, url: String) =
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, url)

    @Test
    fun platformViewLoadsContentSetsUserAgentAndHandlesLinks() {
        // Baseline user agent of a plain WebView, which the "ua" argument must extend after a
        // space.
        val defaultUa = WebView(host.main).settings.userAgentString
        // When "html" is given, the html is loaded as data.
        val html = webView(mapOf("html" to "<p>hi</p>", "url" to "http://127.0.0.1/no", "ua" to "note/1", "openScreenNav" to true))
        assertEquals("<p>hi</p>", shadowOf(html).lastLoadDataWithBaseURL.data)
        assertEquals("$defaultUa note/1", html.settings.userAgentString)
        // Within 1.5 s a link loads in place; later, with openScreenNav, it opens a new page.
        val url = webView(mapOf("url" to "http://127.0.0.1/c", "ua" to "note/1"))
        // With only "url", the URL itself is loaded.
        assertEquals("http://127.0.0.1/c", shadowOf(url).lastLoadedUrl)
        // Within 1.5 s a link loads in place; later, with openScreenNav, it opens a new page.
        assertTrue(follow(html, "http://127.0.0.1/a"))
        assertEquals("http://127.0.0.1/a", shadowOf(html).lastLoadedUrl)
        // Waits past the 1.5 s window so the next link counts as later.
        Thread.sleep(1600)
        // The client still returns true, but it does not load in place. Instead it starts
        // CustomWebActivity with the url and ua extras.
        assertTrue(follow(html, "http://127.0.0.1/b"))
        assertEquals("http://127.0.0.1/a", shadowOf(html).lastLoadedUrl)
        val page = shadowOf(host.main).nextStartedActivity
        assertEquals(CustomWebActivity::class.java.name, page.component?.className)
        assertEquals("http://127.0.0.1/b", page.getStringExtra("url"))
        assertEquals("note/1", page.getStringExtra("ua"))
        // Without openScreenNav it still loads in place.
        follow(url, "http://127.0.0.1/d")
        assertEquals("http://127.0.0.1/d", shadowOf(url).lastLoadedUrl)
        // The view without openScreenNav starts no page.
        assertNull(shadowOf(host.main).nextStartedActivity)
    }

    @Test
    fun loadErrorShowsTheErrorPageAndRetryReloads() {
        // The route starts CustomWebActivity, and the test builds that activity from the started
        // intent.
        host.call("welvilio://webview/open", JSONObject().put("url", "http://127.0.0.1/p").put("ua", "note/1")).get()
        val intent = shadowOf(host.main).nextStartedActivity
        val page = Robolectric.buildActivity(CustomWebActivity::class.java, intent).setup().get()
        val web = page.webContainerViewHelper.webView
        assertEquals("http://127.0.0.1/p", shadowOf(web).lastLoadedUrl)
        assertTrue(web.settings.userAgentString.endsWith(" note/1"))
        val client = shadowOf(web).webViewClient
        @Suppress("DEPRECATION")
        client.onReceivedError(web, -2, "unreachable", "http://127.0.0.1/p")
        client.onPageFinished(web, "http://127.0.0.1/p")
        val errors = page.webContainerViewHelper.commonErrorLayout
        assertEquals(1, errors.childCount)
        assertEquals(View.VISIBLE, errors.getChildAt(0).visibility)
        val retry = errors.findViewById<View>(R.id.btn_error_tip)
        // Retry reloads once and disables its button until the next page finish, which hides the
        // error view.
        retry.performClick()
        assertEquals(1, shadowOf(web).reloadInvocations)
        assertFalse(retry.isEnabled)
        client.onPageFinished(web, "http://127.0.0.1/p")
        assertEquals(View.GONE, errors.getChildAt(0).visibility)
    }
}
