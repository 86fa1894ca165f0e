// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

/** A player with a list of media items. */
public interface c0 extends a1 {
    /** The current media item, or null. */
    q0 m();
}
