/*
 * Reports an exception raised while setting up a download. It sends
 * {"action":"download_error","error":message} to "handler_download_data" on the static channel,
 * and is posted from NetworkHandler's catch block.
 */
package unnamed;

import com.netease.cbg.fastflutter.FastFlutter;

import org.json.JSONException;
import org.json.JSONObject;

final class ExceptionTask implements Runnable {
    final Exception exception;

    @Override
    public final void run() {
        try {
            // If getMessage() is null, org.json's put removes the key, so the JSON holds only
            // "action".
            FastFlutter.channel.invokeMethod("handler_download_data",new JSONObject().put("action","download_error").put("error",exception.getMessage()).toString());
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    ExceptionTask(Exception exception) {
        this.exception = exception;
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
