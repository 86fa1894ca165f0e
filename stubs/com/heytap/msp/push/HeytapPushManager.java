// Stand-in for a phone maker's push SDK: this device has no such push service.
package com.heytap.msp.push;

public final class HeytapPushManager {
    public static boolean isSupportPush() {
        return false;
    }
}
