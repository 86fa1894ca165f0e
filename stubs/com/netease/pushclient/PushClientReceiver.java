// Stand-in for the push SDK's receiver: turns the push service's broadcasts into a new device id
// and a notify message; a notify message left to it is posted as a notification.
package com.netease.pushclient;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.netease.push.utils.NotifyMessage;

public class PushClientReceiver extends BroadcastReceiver {
    public static final String ACTION_NEW_DEVID = "com.netease.pushclient.NEW_DEVID";
    public static final String ACTION_MESSAGE = "com.netease.pushclient.MESSAGE";
    private static final String CHANNEL = "push";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_NEW_DEVID.equals(intent.getAction())) {
            onGetNewDevId(context, intent.getStringExtra("devid"));
        } else if (ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveNotifyMessage(context, new NotifyMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("msg"), intent.getStringExtra("ext")));
        }
    }

    public void onGetNewDevId(Context context, String devId) {
        PushManager.setDevId(devId);
    }

    public void onReceiveNotifyMessage(Context context, NotifyMessage message) {
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, "push", NotificationManager.IMPORTANCE_DEFAULT));
        manager.notify(message.hashCode(), new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(message.getTitle())
                .setContentText(message.getMsg())
                .build());
    }
}
