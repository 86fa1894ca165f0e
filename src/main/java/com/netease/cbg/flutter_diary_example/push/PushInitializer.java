/*
 * Static helpers for starting the push client and publishing its device id. initPushIfAllowed
 * checks notification permission and enabled state through PermissionUtil, then initPush calls
 * PushManager.init with the shared callback. On success that callback sets the mode, starts the
 * service and reports the token. reportDeviceToken stores a non-empty id in AppConfig under
 * "device_token" and pings Flutter when a channel exists; NgPushReceiver also calls it when a new
 * id arrives.
 */
package com.netease.cbg.flutter_diary_example.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.netease.cbg.fastflutter.FastFlutter;
import com.netease.cbgbase.common.LogUtil;
import com.netease.pushclient.PushManager;

import app.welvilio.bridge.AppConfig;
import lib.common.base.util.PermissionUtil;

public class PushInitializer {
    private static PushManager.PushManagerCallback initCallback = new PushManager.PushManagerCallback() {
        @Override
        public void onInitFailed(String errorMsg) {
            LogUtil.log("ngpush_devid", "onInitFailed:" + errorMsg);
        }

        @Override
        public void onInitSuccess() {
            try {
                // Mode and service start run only after init succeeds. An exception here skips the
                // remaining steps, including the token report.
                PushManager.setNiepushMode(1);
                PushManager.startService();
                PushInitializer.reportDeviceToken();
                Log.d("ngpush_devid", "onInitSuccess:device_token-->" +
                        PushInitializer.getDevId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    public static String getDevId() {
        return PushManager.getDevId();
    }

    public static void initPush(Context context) {
        try {
            PushManager.init(context, initCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs even when init threw, logging whatever id PushManager holds at this point.
        Log.d("ngpush_devid", "start:" + PushManager.getDevId() + ":end");
    }

    public static void initPushIfAllowed(Context context) {
        if (isPushAllowed(context)) {
            initPush(context);
        }
    }

    private static boolean isPushAllowed(Context context) {
        // Both checks must pass; if either fails, initialization is skipped entirely.
        if (!PermissionUtil.isGranted(context) || !PermissionUtil.isEnabled(context)) {
            return false;
        }
        return true;
    }

    public static void reportDeviceToken() {
        try {
            String did = getDevId();
            if (!TextUtils.isEmpty(did)) {
                AppConfig.Companion.getInstance().put("device_token", did);
                if (FastFlutter.channel != null) {
                    LogUtil.log("ngpush_devid", "invoke ping: " + did);
                    // ping carries no arguments; the token itself is shared through AppConfig.
                    FastFlutter.channel.invokeMethod("ping", null);
                }
            }
        } catch (Exception e) {
        }
    }
}
