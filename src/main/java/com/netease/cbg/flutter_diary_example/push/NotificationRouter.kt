package com.netease.cbg.flutter_diary_example.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.netease.cbg.flutter_diary_example.MainActivity
import org.json.JSONObject

/**
 * Where a push notification leads: the notification's screen, then the main screen.
 */
class NotificationRouter {
    companion object {
        /** Starts the intent, in a new task when the context is not an activity. */
        fun startActivity(context: Context, intent: Intent) {
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        fun startRoute(context: Context, title: String?, content: String?, ext: String?, intent: Intent) {
            startActivity(context, intent)
        }

        fun routeNotification(activity: Activity, title: String, msg: String, ext: JSONObject) {
            openDefault(activity)
        }

        fun openDefault(activity: Activity) {
            activity.startActivity(Intent(activity, MainActivity::class.java))
        }
    }
}
