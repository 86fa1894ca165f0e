// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

/** A media item: its media id and its uri. */
public final class MediaItem {
    public final String mediaId;
    final String uri;

    MediaItem(String mediaId, String uri) {
        this.mediaId = mediaId;
        this.uri = uri;
    }

    public static final class Builder {
        private String uri;
        private String mediaId;

        public Builder setUri(String uri) {
            this.uri = uri;
            return this;
        }

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public MediaItem build() {
            return new MediaItem(mediaId, uri);
        }
    }
}
