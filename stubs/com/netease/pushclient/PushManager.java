// Stand-in for the push SDK's client: there is no push server here. init reports success and
// gives this install a new device id; createPushChannel makes a notification channel.
package com.netease.pushclient;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;

import java.util.UUID;

public final class PushManager {
    private static Context appContext;
    private static String devId = "";

    public static void init(Context context, PushManagerCallback callback) {
        appContext = context.getApplicationContext();
        if (devId.isEmpty()) {
            devId = UUID.randomUUID().toString();
        }
        callback.onInitSuccess();
    }

    public static String getDevId() {
        return devId;
    }

    static void setDevId(String id) {
        devId = id;
    }

    /** No push server here: the mode changes nothing. */
    public static void setNiepushMode(int niepushMode) {
    }

    /** No push server here: there is no service to start. */
    public static void startService() {
    }

    public static void createPushChannel(String groupId, String groupName, String channelId, String channelName) {
        NotificationManager manager = appContext.getSystemService(NotificationManager.class);
        manager.createNotificationChannelGroup(new NotificationChannelGroup(groupId, groupName));
        NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
        channel.setGroup(groupId);
        manager.createNotificationChannel(channel);
    }

    public interface PushManagerCallback {
        void onInitSuccess();

        void onInitFailed(String errorMsg);
    }
}
