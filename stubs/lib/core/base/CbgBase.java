// Stand-in for the base library's entry point: holds the application context.
package lib.core.base;

import android.content.Context;

public final class CbgBase {
    private static Context context;

    public static void init(Context baseContext) {
        context = baseContext;
    }

    public static Context getContext() {
        return context;
    }
}
