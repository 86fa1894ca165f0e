// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.upstream;

import android.content.Context;

/** Bandwidth meter. */
public final class DefaultBandwidthMeter {
    private static final DefaultBandwidthMeter INSTANCE = new DefaultBandwidthMeter();

    public static DefaultBandwidthMeter getSingletonInstance(Context context) {
        return INSTANCE;
    }
}
