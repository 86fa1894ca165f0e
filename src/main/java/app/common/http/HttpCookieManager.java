/*
 * Keeps one cookie list per process behind the OkHttp CookieJar interface. Responses add or
 * replace cookies, and requests read back the unexpired ones whose domain and path match the URL.
 * Both methods lock the same single instance, so clients on different threads can share it.
 */
package app.common.http;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Keeps the cookies of every HTTP client of the app in memory, for the life of the process.
 */
public final class HttpCookieManager implements CookieJar {
    private static final HttpCookieManager INSTANCE = new HttpCookieManager();
    private final List<Cookie> cookies = new ArrayList<>();

    private HttpCookieManager() {
    }

    public static HttpCookieManager getInstance() {
        return INSTANCE;
    }

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
        for (Cookie cookie : received) {
            // A cookie with the same name, domain and path replaces the one kept.
            Iterator<Cookie> kept = cookies.iterator();
            while (kept.hasNext()) {
                Cookie old = kept.next();
                // A cookie matches on name, domain and path only. A duplicate inside one received
                // list also replaces its earlier copy, because each cookie is added before the
                // next one is checked.
                if (old.name().equals(cookie.name()) && old.domain().equals(cookie.domain()) && old.path().equals(cookie.path())) {
                    kept.remove();
                }
            }
            cookies.add(cookie);
        }
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> matching = new ArrayList<>();
        long now = System.currentTimeMillis();
        Iterator<Cookie> kept = cookies.iterator();
        while (kept.hasNext()) {
            Cookie cookie = kept.next();
            // Expired cookies are pruned here, on read, not when they are saved.
            if (cookie.expiresAt() < now) {
                kept.remove();
            } else if (cookie.matches(url)) {
                matching.add(cookie);
            }
        }
        return matching;
    }
}
