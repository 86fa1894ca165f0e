/*
 * Push client receiver that reacts to device id updates and incoming notify messages. It also
 * offers two static helpers that build an Intent for NotificationHandlerActivity carrying the
 * message as an "ext" JSON string. On a new non-empty device id it reports the token through
 * PushInitializer, and for ids containing "oppo" it creates a push channel first. Messages of the
 * "miui" service type go to the base receiver; every other type is routed at once through
 * NotificationRouter.startRoute.
 */
package com.netease.cbg.flutter_diary_example.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.netease.push.utils.NotifyMessage;
import com.netease.push.utils.PushSetting;
import com.netease.pushclient.PushClientReceiver;
import com.netease.pushclient.PushManager;

import org.json.JSONException;
import org.json.JSONObject;

public class NgPushReceiver extends PushClientReceiver {
    public static void startNotificationActivity(Context context, String title, String content, String extContent) {
        Intent intent = new Intent(context, NotificationHandlerActivity.class);
        try {
            Bundle bundle = new Bundle();
            // extContent must parse as a JSON object, and title and msg are merged into it,
            // overriding keys of the same name. For example, {"sn":"7"} becomes
            // {"sn":"7","title":...,"msg":...}. If parsing fails, the intent is still passed on,
            // only without the ext extra.
            JSONObject json = new JSONObject(extContent);
            json.put("title", title);
            json.put("msg", content);
            bundle.putString("ext", json.toString());
            intent.putExtras(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationRouter.Companion.startActivity(context, intent);
    }

    /**
     * Builds the same intent as startNotificationActivity. It also hands the raw title, content
     * and extContent to NotificationRouter.startRoute alongside it.
     */
    public static void startNotificationRoute(Context context, String title, String content, String extContent) {
        Intent intent = new Intent(context, NotificationHandlerActivity.class);
        try {
            Bundle bundle = new Bundle();
            JSONObject json = new JSONObject(extContent);
            json.put("title", title);
            json.put("msg", content);
            bundle.putString("ext", json.toString());
            intent.putExtras(bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        NotificationRouter.Companion.startRoute(context, title, content, extContent, intent);
    }

    @Override
    public void onGetNewDevId(Context context, String devId) {
        super.onGetNewDevId(context, devId);
        Log.d("ngpush_devid", "onGetNewDevId:regId--> " + devId);
        // A device id containing "oppo" creates a push channel with the given group and channel
        // ids before the token is reported.
        if (devId.contains("oppo")) {
            PushManager.createPushChannel("jz_push_group", "记之推送", "jz_push_channel", "记之推送通道");
        }
        // Only non-empty ids are reported. reportDeviceToken reads the id again from PushManager
        // rather than using devId.
        if (!TextUtils.isEmpty(devId)) {
            PushInitializer.reportDeviceToken();
        }
    }

    @Override
    public void onReceiveNotifyMessage(final Context context, final NotifyMessage pushMessage) {
        final String type = PushSetting.getServiceType(context, context.getPackageName());
        Log.d("ngpush_dev", "has message:" + pushMessage + ":" + Thread.currentThread() + " |serviceType: " + type);
        JSONObject ext = null;
        try {
            // A missing or malformed ext leaves ext null, and it is passed to reportPushEvent as
            // is.
            ext = new JSONObject(pushMessage.getExt());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Only the "miui" service type is handed to the base receiver. Any other type, including a
        // null type, starts the notification route immediately with the raw ext string.
        if ("miui".equals(type)) {
            super.onReceiveNotifyMessage(context, pushMessage);
            reportPushEvent(ext, type, "miui");
        } else {
            reportPushEvent(ext, type, "normal");
            startNotificationRoute(context, pushMessage.getTitle(), pushMessage.getMsg(), pushMessage.getExt());
        }
    }

    private void reportPushEvent(JSONObject extJSON, String type, String from) {
    }
}
