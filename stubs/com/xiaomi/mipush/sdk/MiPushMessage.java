// Stand-in for a phone maker's push message, with the getters under the names the app calls.
package com.xiaomi.mipush.sdk;

public final class MiPushMessage {
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    /** The title. */
    public String i() {
        return title;
    }

    /** The description. */
    public String d() {
        return description;
    }

    /** The content. */
    public String c() {
        return content;
    }
}
