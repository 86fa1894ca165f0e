/*
 * Value holding one audio segment's URL with its start and end in milliseconds; there are no
 * setters, and equality and hash use all three fields.
 */
package app.translate.model;

import java.util.Objects;

public final class VoiceItem {
    private final String url;
    private long startMs;
    private long endMs;

    public VoiceItem(String url, long startMs, long endMs) {
        this.url = url;
        this.startMs = startMs;
        this.endMs = endMs;
    }

    public final long getEndMs() {
        return this.endMs;
    }

    public final long getStartMs() {
        return this.startMs;
    }

    public final String getUrl() {
        return this.url;
    }


    @Override
    public boolean equals(Object o) {
        // The same reference is equal at once, and any object that is not a VoiceItem is unequal.
        if (this != o) {
            if (o instanceof VoiceItem) {
                VoiceItem voiceItem = (VoiceItem) o;
                return Objects.equals(this.url, voiceItem.url) && this.startMs == voiceItem.startMs && this.endMs == voiceItem.endMs;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Computes (urlHash * 31 + startHash) * 31 + endHash, with a null URL counting as 0, where
        // Long.hashCode folds the high and low 32 bits together.
        return ((((this.url != null ? this.url.hashCode() : 0) * 31) + Long.hashCode(this.startMs)) * 31) + Long.hashCode(this.endMs);
    }

    @Override
    public String toString() {
        return "VoiceItem(url=" + this.url + ", startMs=" + this.startMs + ", endMs=" + this.endMs + ")";
    }
}
