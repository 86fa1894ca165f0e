/*
 * Downloader backed by OkHttp. Each download() builds a fresh client with 15-second timeouts,
 * connection retry and the shared cookie jar, then runs the call synchronously on the calling
 * thread. A 2xx response passes the body stream and length to onSuccess; any other status or
 * exception goes to onFailure.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import app.common.http.HttpCookieManager;
import downloader.Downloader;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpDownloader implements Downloader {
    @Override
    public void download(String url, Downloader.Callback callback) {
        try {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(15, TimeUnit.SECONDS);
            builder.readTimeout(15, TimeUnit.SECONDS);
            builder.writeTimeout(15, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            builder.cookieJar(HttpCookieManager.getInstance());
            Request request = new Request.Builder().url(url).build();
            Response response = builder.build().newCall(request).execute();
            // An error status is a failed download, not a file.
            if (!response.isSuccessful()) {
                response.close();
                // code() stays readable after close(), so a 404 becomes IOException("HTTP 404")
                // and is caught below.
                throw new IOException("HTTP " + response.code());
            }
            if (callback != null) {
                ResponseBody body = response.body();
                // The length comes from contentLength(), which OkHttp reports as -1 when unknown,
                // and is 0 when there is no body. The stream is passed on open and unread.
                callback.onSuccess(body != null ? body.byteStream() : null,response.body() != null ? response.body().contentLength() : 0);
            }
        } catch (Exception e) {
            if (callback != null) {
                callback.onFailure(e);
            }
        }
    }
}
