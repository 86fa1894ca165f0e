// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2.extractor;

/** Extractors: the host's player reads each format. */
public final class DefaultExtractorsFactory {
}
