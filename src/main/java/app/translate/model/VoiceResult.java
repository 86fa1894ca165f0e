/*
 * Value holding a recognition result's title and content, which TranslateCallback.onResult
 * delivers. There are no setters, and equality and hash compare both fields, either of which may
 * be null.
 */
package app.translate.model;

import java.util.Objects;

public final class VoiceResult {

    private String title;
    private String content;

    public VoiceResult(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public final String getContent() {
        return this.content;
    }

    public final String getTitle() {
        return this.title;
    }

    public boolean equals(Object o) {
        if (this != o) {
            if (o instanceof VoiceResult) {
                VoiceResult voiceResult = (VoiceResult) o;
                return Objects.equals(this.title, voiceResult.title) && Objects.equals(this.content, voiceResult.content);
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Computes titleHash * 31 + contentHash, with null counting as 0, so title "a" (hash 97)
        // and null content give 3007.
        return (this.title != null ? this.title.hashCode() : 0) * 31 + (this.content != null ? this.content.hashCode() : 0);
    }

    public String toString() {
        return "VoiceResult(title=" + this.title + ", content=" + this.content + ")";
    }
}
