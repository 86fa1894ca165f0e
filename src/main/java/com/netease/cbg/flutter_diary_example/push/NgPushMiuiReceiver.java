/*
 * MIUI push receiver that reads the title, description and content of a clicked notification
 * message. It then posts a task to the shared handler that opens NotificationHandlerActivity
 * through NgPushReceiver.startNotificationActivity.
 */
package com.netease.cbg.flutter_diary_example.push;

import android.content.Context;
import android.util.Log;

import com.netease.inner.pushclient.miui.MessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import lib.common.base.util.HandlerUtil;

public class NgPushMiuiReceiver extends MessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        Log.d("ngpush_dev", "miui has message");
        final String title = miPushMessage.getTitle();
        final String content = miPushMessage.getDescription();
        HandlerUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The message content is passed as extContent and must be a JSON object string
                    // to survive parsing there. Exceptions are printed instead of escaping the
                    // posted task.
                    NgPushReceiver.startNotificationActivity(context, title, content, miPushMessage.getContent());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
