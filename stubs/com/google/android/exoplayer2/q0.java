// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

/** A media item: a is its media id. */
public final class q0 {
    public final String a;
    public final String uri;

    q0(String mediaId, String uri) {
        this.a = mediaId;
        this.uri = uri;
    }

    public static final class b {
        private String uri;
        private String mediaId;

        /** Sets the uri. */
        public b c(String uri) {
            this.uri = uri;
            return this;
        }

        /** Sets the media id. */
        public b b(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public q0 a() {
            return new q0(mediaId, uri);
        }
    }
}
