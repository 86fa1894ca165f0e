/*
 * Reports a failed download to the Flutter side. run() builds
 * {"action":"download_error","error":task.error} and sends it as a string to
 * "handler_download_data" on the static channel; NetworkDownloadListener posts it to the
 * HandlerUtil handler on DownloadState.ERROR.
 */
package unnamed;

import com.netease.cbg.fastflutter.FastFlutter;

import org.json.JSONException;
import org.json.JSONObject;

import downloader.DownloadTask;

final class DownloadErrorTask implements Runnable {
    final DownloadTask task;

    @Override
    public final void run() {
        try {
            FastFlutter.channel.invokeMethod("handler_download_data",new JSONObject().put("action","download_error").put("error",task.error).toString());
        } catch (JSONException e) {
            // put is the only source of JSONException here, so it is rethrown unchecked and run()
            // keeps Runnable's signature.
            throw sneakyThrow(e);
        }
    }

    DownloadErrorTask(DownloadTask downloadTask){
        this.task = downloadTask;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
