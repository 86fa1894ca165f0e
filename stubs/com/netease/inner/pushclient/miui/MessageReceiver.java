// Stand-in for the push SDK's receiver of a phone maker's service: turns its broadcast into a
// notification click.
package com.netease.inner.pushclient.miui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushMessage;

public class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_CLICKED = "com.netease.inner.pushclient.miui.NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, new MiPushMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("description"), intent.getStringExtra("content")));
        }
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
