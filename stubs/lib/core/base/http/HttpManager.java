// Stand-in for the base library's HTTP manager: posts a callback's request through OkHttp, off the
// main thread, and hands the outcome to the callback.
package lib.core.base.http;

import java.io.IOException;

import lib.core.base.http.request.HttpCallback;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public final class HttpManager {
    private static final HttpManager INSTANCE = new HttpManager();
    private final OkHttpClient client = new OkHttpClient();

    public static HttpManager getInstance() {
        return INSTANCE;
    }

    public void execute(final HttpCallback callback) {
        client.newCall(callback.buildRequest()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response closing = response) {
                    if (response.isSuccessful()) {
                        callback.onResponse(response);
                    } else {
                        callback.onFailure(new HttpCallback.HttpError(response.code()));
                    }
                }
            }
        });
    }
}
