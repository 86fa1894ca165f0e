// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.j_2;

/** The player. */
public interface a1 {
    /** The player's listener: d(state) on a playback state change, a(error) on a media error. */
    interface c {
        void d(int state);

        void a(i0 error);

        void a();

        void a(n1 timeline, int reason);

        void a(n1 timeline, Object manifest, int reason);

        void a(q0 mediaItem, int reason);

        void a(TrackGroupArray trackGroups, j_2 selections);

        void a(z0 parameters);

        void a(boolean playWhenReady, int state);

        void b(int reason);

        void b(boolean loading);

        void b(boolean playWhenReady, int reason);

        void c(int repeatMode);

        void c(boolean shuffle);

        void d(boolean playing);

        void e(boolean isPlaying);
    }
}
