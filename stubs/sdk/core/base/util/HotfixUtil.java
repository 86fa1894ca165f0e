// Stand-in for the hot fix helper: the stand-in service applies no patch, so none needs release.
package sdk.core.base.util;

import android.content.Context;

public final class HotfixUtil {
    public static boolean needRelease(Context context) {
        return false;
    }
}
