// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.q1;

import com.google.android.exoplayer2.x1.e;

/** Analytics collector. */
public final class a {
    public a(e clock) {
    }
}
