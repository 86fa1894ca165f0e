// Stand-in for the view helper: guards a view against repeated clicks.
package sdk.core.base.util;

import android.view.View;

public final class ViewUtil {
    /** Disables the view for the given milliseconds. */
    public static void preventRepeatClick(final View view, long millis) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, millis);
    }
}
