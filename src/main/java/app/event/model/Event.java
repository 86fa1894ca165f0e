/*
 * Holds a tracking event as string params plus a log type, which setLogType also writes under the
 * "log" param. addParam and addParams assert the mutable flag, so edits to an immutable event
 * fail. clone gives a mutable copy with its own param map.
 */
package app.event.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import junit.framework.Assert;

/**
 * 埋点事件类
 */
public class Event implements Cloneable, Reportable {

    protected boolean mutable;
    protected HashMap<String, String> params = new HashMap<>();
    public String logType;

    /**
     * Subclass constructors start mutable so that they can add params.
     */
    protected Event() {
        this.mutable = true;
    }

    /**
     * A null or empty logType stays out of params, and supportMultiChannel sets whether params may
     * be added later.
     */
    public Event(String logType, String timetag, boolean supportMultiChannel) {
        this.logType = logType;
        if (!TextUtils.isEmpty(this.logType)) {
            setLogType(logType);
        }

        this.mutable = supportMultiChannel;
    }

    public Event addParam(String key, String value) {
        // When mutable is false, assertEquals throws AssertionFailedError.
        Assert.assertEquals(mutable, true);
        params.put(key, value);
        return this;
    }

    public Event addParams(Map<String, String> params) {
        Assert.assertEquals(mutable, true);
        this.params.putAll(params);
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Event setLogType(String logType) {
        this.logType = logType;
        params.put("log", logType);
        return this;
    }

    public boolean isMutable() {
        return this.mutable;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Event clone() {
        Event event = null;
        try {
            event = (Event) super.clone();
            event.params = (HashMap<String, String>) this.params.clone();
            event.mutable = true;
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return event;
    }
}
