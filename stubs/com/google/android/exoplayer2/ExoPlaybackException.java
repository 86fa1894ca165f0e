// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

/** A playback error. */
public final class ExoPlaybackException extends Exception {
    public ExoPlaybackException(String message) {
        super(message);
    }
}
