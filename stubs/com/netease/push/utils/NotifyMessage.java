// Stand-in for the push SDK's notification message.
package com.netease.push.utils;

public final class NotifyMessage {
    private final String title;
    private final String msg;
    private final String ext;

    public NotifyMessage(String title, String msg, String ext) {
        this.title = title;
        this.msg = msg;
        this.ext = ext;
    }

    public String getTitle() {
        return title;
    }

    public String getMsg() {
        return msg;
    }

    public String getExt() {
        return ext;
    }

    @Override
    public String toString() {
        return "NotifyMessage(title=" + title + ", msg=" + msg + ", ext=" + ext + ")";
    }
}
