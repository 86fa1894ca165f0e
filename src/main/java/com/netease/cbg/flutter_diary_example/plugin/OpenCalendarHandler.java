/*
 * Route handler for the "open_calendar" command that opens the system calendar's insert-event
 * screen, prefilled with a daily repeating evening reminder, and then reports to the router
 * callback. The constructor is private, so the single shared instance is INSTANCE.
 */
package com.netease.cbg.flutter_diary_example.plugin;

import android.content.Intent;
import android.provider.CalendarContract;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

import router.CommandRequest;
import router.Router.RouterCallback;
import router.handler.BaseRouteHandler;

public final class OpenCalendarHandler extends BaseRouteHandler {
    public static final OpenCalendarHandler INSTANCE = new OpenCalendarHandler();

    private OpenCalendarHandler() {
        super("open_calendar", null);
    }

    // Opens the calendar editor with a daily reminder from 21:00 to 23:59 today
    private final void openCalendarEvent(CommandRequest commandRequest) {
        final long beginTime;
        final Calendar endCalendar;
        Intent intent;
        final Calendar beginCalendar = Calendar.getInstance();
        // Keeps today's date and sets the hour to 21 and the minute to 0, while seconds and
        // milliseconds keep their current values. For example, at 14:05:37 the begin time becomes
        // 21:00:37 today.
        beginCalendar.set(beginCalendar.get(Calendar.YEAR), beginCalendar.get(Calendar.MONTH), beginCalendar.get(Calendar.DAY_OF_MONTH), 21, 0);
        beginTime = beginCalendar.getTimeInMillis();
        endCalendar = Calendar.getInstance();
        // The end uses the same pattern at 23:59 of the current day, read from a second Calendar
        // instance.
        endCalendar.set(endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH), endCalendar.get(Calendar.DAY_OF_MONTH), 23, 59);
        // ACTION_INSERT on Events.CONTENT_URI opens the calendar's editor prefilled with these
        // extras rather than writing the event directly. The RRULE value "FREQ=DAILY;" makes the
        // event repeat each day.
        intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endCalendar.getTimeInMillis()).putExtra(CalendarContract.Events.TITLE, "记之提醒您记录今日").putExtra(CalendarContract.Events.RRULE, "FREQ=DAILY;");
        // If no activity can handle the intent, startActivity throws. That runtime exception is
        // caught by handle and reported through the callback.
        commandRequest.getContext().startActivity(intent);
    }

    @Override
    public void handle(CommandRequest commandRequest, RouterCallback iRouterCallback) throws JSONException {
        try {
            openCalendarEvent(commandRequest);
            if (iRouterCallback != null) {
                iRouterCallback.onResult(true, null);
            }
        } catch (Exception e) {
            if (iRouterCallback != null) {
                // The failure path also reports true. It differs from success only by the non-null
                // JSON that carries the exception message under "error".
                iRouterCallback.onResult(true, new JSONObject().put("error", e.getMessage()));
            }
        }
    }
}
