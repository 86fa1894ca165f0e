/*
 * Relays the end states of one download to a router callback. onStateChanged() answers true with
 * {"action":"download_success","path":path} on SUCCESS and false with
 * {"action":"download_error","error":task.error} on ERROR. Other states send nothing.
 */
package unnamed;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import downloader.DownloadManager;
import downloader.DownloadState;
import downloader.DownloadTask;
import router.Router;

final class DownloadStateListener implements DownloadManager.OnStateChangeListener {
    final Router.RouterCallback callback;
    final String path;

    @Override
    public final void onStateChanged(DownloadTask task) {
        try {
            if (task.state == DownloadState.SUCCESS) {
                Log.d("download_file","DownloadState.SUCCESS");
                // With a null callback, the state is only logged.
                if (callback != null) {
                    // The path reported is the one given at construction, not read from the task.
                    callback.onResult(true, new JSONObject().put("action","download_success").put("path",path));
                }
            } else if (task.state == DownloadState.ERROR) {
                Log.d("download_file","DownloadState.ERROR");
                if (callback != null) {
                    callback.onResult(false, new JSONObject().put("action","download_error").put("error",task.error));
                }
            }
        } catch (JSONException e) {
            // JSONException from put is rethrown unchecked, so onStateChanged keeps its interface
            // signature.
            throw sneakyThrow(e);
        }
    }

    DownloadStateListener(Router.RouterCallback callback, String path) {
        this.callback = callback;
        this.path = path;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
