// Stand-in for the base library's HTTP request and callback: a POST of its body, with its headers,
// to the URL given as its tag; keeps the reply's status and body.
package lib.core.base.http.request;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpCallback {
    private final String tag;
    private final Headers.Builder headers = new Headers.Builder();
    private RequestBody body;
    private int code;
    private String responseBody;

    public HttpCallback(String tag) {
        this.tag = tag;
    }

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void setBody(RequestBody body) {
        this.body = body;
    }

    public Request buildRequest() {
        return new Request.Builder().url(tag).headers(headers.build()).post(body).build();
    }

    public void onResponse(Response response) throws IOException {
        code = response.code();
        responseBody = response.body() == null ? null : response.body().string();
    }

    public void onFailure(Throwable t) {
    }

    public boolean isSuccess() {
        return code >= 200 && code < 300;
    }

    public String responseBody() {
        return responseBody;
    }

    public static class HttpError extends IOException {
        public final int code;

        public HttpError(int code) {
            super("HTTP " + code);
            this.code = code;
        }
    }
}
