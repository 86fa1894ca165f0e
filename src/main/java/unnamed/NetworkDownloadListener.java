/*
 * Pushes the end states of a download to Flutter, where DownloadStateListener answers a router
 * callback instead. On SUCCESS it posts a Runnable that sends
 * {"action":"download_success","path":path}; on ERROR it posts a DownloadErrorTask. Both sends run
 * from the HandlerUtil handler, not inside onStateChanged. Other states are ignored.
 */
package unnamed;

import android.util.Log;

import com.netease.cbg.fastflutter.FastFlutter;

import lib.common.base.util.HandlerUtil;
import downloader.DownloadManager;
import downloader.DownloadState;
import downloader.DownloadTask;

import org.json.JSONException;
import org.json.JSONObject;

final class NetworkDownloadListener implements DownloadManager.OnStateChangeListener {
    final String path;

    @Override
    public final void onStateChanged(DownloadTask task) {
        if (task.state == DownloadState.SUCCESS) {
            Log.d("download_file","DownloadState.SUCCESS");
            HandlerUtil.getHandler().post(new Runnable() {

                @Override
                public final void run() {
                    try {
                        // path is the field captured at construction, the same filePath
                        // NetworkHandler created the task with.
                        FastFlutter.channel.invokeMethod("handler_download_data",new JSONObject().put("action","download_success").put("path",path).toString());
                    } catch (JSONException e) {
                        // The unchecked rethrow keeps run() within Runnable's signature.
                        throw sneakyThrow(e);
                    }
                }

            });
        } else if (task.state == DownloadState.ERROR) {
            Log.d("download_file","DownloadState.ERROR");
            HandlerUtil.getHandler().post(new DownloadErrorTask(task));
        }

    }

    NetworkDownloadListener(String path) {
        this.path = path;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
