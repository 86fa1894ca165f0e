// Stand-in for the push SDK's settings: the push service in use follows the phone's maker.
package com.netease.push.utils;

import android.content.Context;
import android.os.Build;

public final class PushSetting {
    public static String getServiceType(Context context, String packageName) {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) ? "miui" : "niepush";
    }
}
