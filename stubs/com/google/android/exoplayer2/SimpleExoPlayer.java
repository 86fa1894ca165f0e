// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;

import java.util.ArrayList;
import java.util.List;

/**
 * The player. One MediaPlayer plays the current item; at its end the next item follows, and after
 * the last the state is STATE_ENDED.
 */
public final class SimpleExoPlayer implements Player {
    private final List<Player.EventListener> listeners = new ArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int index;
    private long pendingPosition;
    private int state = STATE_IDLE;
    private float speed = 1f;

    SimpleExoPlayer() {
    }

    public static final class Builder {
        /**
         * Every component passed in is ignored in this stub, which builds a bare player, while
         * ExoPlayer's builder wires each of them into the player it builds.
         */
        public Builder(Context context, DefaultRenderersFactory renderersFactory, DefaultTrackSelector trackSelector,
                       DefaultMediaSourceFactory mediaSourceFactory, DefaultLoadControl loadControl,
                       DefaultBandwidthMeter bandwidthMeter, AnalyticsCollector analyticsCollector) {
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer();
        }
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    /** Sets the list of media items, from the first. */
    public void setMediaItems(List<MediaItem> mediaItems) {
        items.clear();
        items.addAll(mediaItems);
        index = 0;
        pendingPosition = 0;
    }

    /** Prepares the current item. */
    public void prepare() {
        load(index, pendingPosition);
    }

    public void play() {
        playWhenReady = true;
        if (prepared && state == STATE_READY) {
            applySpeed();
            mediaPlayer.start();
        }
    }

    public void pause() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Seeks in the current item. */
    public void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingPosition = positionMs;
        }
    }

    /** Seeks to a position in the given item. */
    public void seekTo(int itemIndex, long positionMs) {
        if (itemIndex == index && mediaPlayer != null) {
            seekTo(positionMs);
        } else if (itemIndex >= 0 && itemIndex < items.size()) {
            // An index outside the list is silently ignored here, whereas ExoPlayer throws
            // IllegalSeekPositionException for an index past the end of a non-empty playlist.
            load(itemIndex, positionMs);
        }
    }

    /** The position in the current item, in ms. */
    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    /** The current item's duration in ms, 0 while unknown. */
    public long getDuration() {
        // Gives 0 while nothing is prepared, where ExoPlayer returns C.TIME_UNSET for an unknown
        // duration.
        return prepared ? mediaPlayer.getDuration() : 0L;
    }

    public MediaItem getCurrentMediaItem() {
        return index < items.size() ? items.get(index) : null;
    }

    public int getPlaybackState() {
        return state;
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    public void setPlaybackParameters(PlaybackParameters parameters) {
        speed = parameters.speed;
        if (prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    /** Stops; with reset it also clears the list and the position. */
    public void stop(boolean reset) {
        playWhenReady = false;
        // The released MediaPlayer's position is not saved into pendingPosition, so a later
        // prepare starts from the last pending seek, often 0; ExoPlayer's stop without reset keeps
        // the playback position.
        releasePlayer();
        if (reset) {
            items.clear();
            index = 0;
            pendingPosition = 0;
        }
        setState(STATE_IDLE);
    }

    public void release() {
        releasePlayer();
        listeners.clear();
    }

    private void load(int itemIndex, long positionMs) {
        releasePlayer();
        index = itemIndex;
        pendingPosition = positionMs;
        if (index >= items.size()) {
            setState(STATE_IDLE);
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (pendingPosition > 0) {
                    mp.seekTo((int) pendingPosition);
                }
                setState(STATE_READY);
                if (playWhenReady) {
                    play();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (index + 1 < items.size()) {
                    load(index + 1, 0);
                } else {
                    setState(STATE_ENDED);
                }
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                fail("media error " + what + "/" + extra);
                return true;
            }
        });
        try {
            player.setDataSource(items.get(index).uri);
            setState(STATE_BUFFERING);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Listeners hear of the error but the state is left as it was, unlike ExoPlayer, which moves
     * to STATE_IDLE after a playback error.
     */
    private void fail(String message) {
        ExoPlaybackException error = new ExoPlaybackException(message);
        for (Player.EventListener listener : new ArrayList<>(listeners)) {
            listener.onPlayerError(error);
        }
    }

    private void applySpeed() {
        mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        mediaPlayer = null;
        prepared = false;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            for (Player.EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlaybackStateChanged(newState);
            }
        }
    }
}
