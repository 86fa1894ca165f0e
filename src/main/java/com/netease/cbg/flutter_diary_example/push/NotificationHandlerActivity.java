package com.netease.cbg.flutter_diary_example.push;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.netease.cbgbase.common.BaseActivity;
import com.netease.cbgbase.common.LogUtil;

import org.json.JSONObject;

import router.Router;

public final class NotificationHandlerActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        try {
            // getExtras returns null when the intent carries no extras, as after a failed ext
            // parse in NgPushReceiver. The resulting exception leads to openDefault.
            String extContent = intent.getExtras().getString("ext");
            LogUtil.log("NotificationHandlerActivity", "extContent-->" + extContent);
            // An empty or missing ext string yields an empty object, so title and msg become empty
            // strings through optString.
            JSONObject ext = TextUtils.isEmpty(extContent) ? new JSONObject() : new JSONObject(extContent);
            String title = ext.optString("title");
            String msg = ext.optString("msg");
            LogUtil.log("NotificationHandlerActivity", "title -->" + title + " content--> " + msg);
            NotificationRouter.Companion.routeNotification(this, title, msg, ext);
            JSONObject logParams = new JSONObject();
            JSONObject extras = new JSONObject();
            extras.put("title", ext.optString("title"));
            extras.put("msg_values", ext.toString());
            extras.put("message", ext.optString("msg"));
            extras.put("is_running", "true");
            extras.put("action", "open");
            // extras is stored in logParams as a JSON string rather than as a nested object.
            logParams.put("extras", extras.toString());
            logParams.put("tid", "app_push");
            Router.open(this, "jz://log", logParams, null);
        } catch (Exception e) {
            e.printStackTrace();
            NotificationRouter.Companion.openDefault(this);
        }
        // finish runs on both the success and fallback paths, so the activity closes at the end of
        // onCreate either way.
        finish();
    }
}
