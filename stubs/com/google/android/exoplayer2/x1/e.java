// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.x1;

/** Clock: a is the default one. */
public final class e {
    public static final e a = new e();
}
