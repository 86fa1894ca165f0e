/*
 * Sends one progress update to Flutter as {"action":"download_progress","progress":task.progress}
 * on "handler_download_data". It holds the task itself, so the progress is read when run()
 * executes, which may be later than when it was posted.
 */
package unnamed;

import com.netease.cbg.fastflutter.FastFlutter;

import org.json.JSONException;
import org.json.JSONObject;

import downloader.DownloadTask;

final class ProgressTask implements Runnable {
    final DownloadTask task;

    @Override
    public final void run() {
        try {
            FastFlutter.channel.invokeMethod("handler_download_data",new JSONObject().put("action","download_progress").put("progress",task.progress).toString());
        } catch (JSONException e) {
            // The unchecked rethrow keeps run() within Runnable's signature.
            throw sneakyThrow(e);
        }
    }

    ProgressTask(DownloadTask downloadTask){
        this.task = downloadTask;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
