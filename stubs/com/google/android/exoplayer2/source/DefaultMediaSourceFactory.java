// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.source;

import android.content.Context;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

/** Media source factory: the host's player opens each uri. */
public final class DefaultMediaSourceFactory {
    public DefaultMediaSourceFactory(Context context, DefaultExtractorsFactory extractorsFactory) {
    }
}
