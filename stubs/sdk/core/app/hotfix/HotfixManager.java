// Stand-in for the hot fix service: there is no patch server here, so start() never goes to the
// network and reports onFinish on the main thread.
package sdk.core.app.hotfix;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class HotfixManager {
    private static HotfixCallback callback;
    private static String baseUrl;

    public static void setCallback(HotfixCallback hotfixCallback) {
        callback = hotfixCallback;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void start() {
        Log.d("HotfixManager", "check for a patch at " + baseUrl);
        final HotfixCallback current = callback;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.onFinish();
                }
            }
        });
    }
}
