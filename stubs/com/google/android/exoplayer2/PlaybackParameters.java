// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

/** Playback parameters: the speed. */
public final class PlaybackParameters {
    public final float speed;

    public PlaybackParameters(float speed) {
        this.speed = speed;
    }
}
