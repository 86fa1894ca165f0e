// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.upstream.q;

/** Load control: the host's player buffers by itself, so its settings are only kept. */
public final class f0 {
    public static final class a {
        public a a(int minBufferMs, int maxBufferMs, int playbackBufferMs, int rebufferMs) {
            return this;
        }

        public a a(q allocator) {
            return this;
        }

        public a a(int targetBufferBytes) {
            return this;
        }

        public a a(boolean prioritizeTime) {
            return this;
        }

        public f0 a() {
            return new f0();
        }
    }
}
