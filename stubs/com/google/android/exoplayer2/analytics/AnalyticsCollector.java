// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.analytics;

import com.google.android.exoplayer2.util.Clock;

/** Analytics collector. */
public final class AnalyticsCollector {
    public AnalyticsCollector(Clock clock) {
    }
}
