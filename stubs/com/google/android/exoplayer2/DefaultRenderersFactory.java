// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import android.content.Context;

/** Renderers: the host's player renders. */
public final class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
