// Stand-in for the common library's handler helper: the main thread's handler.
package lib.common.base.util;

import android.os.Handler;
import android.os.Looper;

public final class HandlerUtil {
    private static Handler handler;

    public static synchronized Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }
}
