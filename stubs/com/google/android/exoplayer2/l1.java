// Stand-in for the media player library, under the names the app uses: a plain player that hands
// each item to android.media.MediaPlayer, the host's player.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * The player. States: 1 idle, 2 buffering, 3 ready, 4 ended. One MediaPlayer plays the current
 * item; at its end the next item follows, and after the last the state is 4.
 */
public final class l1 implements c0 {
    private final List<a1.c> listeners = new ArrayList<>();
    private final List<q0> items = new ArrayList<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private boolean playWhenReady;
    private int index;
    private long pendingPosition;
    private int state = 1;
    private float speed = 1f;

    l1() {
    }

    public static final class b {
        public b(Context context, h0 renderers, DefaultTrackSelector selector, r mediaSources, f0 loadControl,
                 com.google.android.exoplayer2.upstream.r bandwidth, com.google.android.exoplayer2.q1.a analytics) {
        }

        public l1 a() {
            return new l1();
        }
    }

    /** Adds a listener. */
    public void a(a1.c listener) {
        listeners.add(listener);
    }

    /** Sets the list of media items, from the first. */
    public void a(List<q0> mediaItems) {
        items.clear();
        items.addAll(mediaItems);
        index = 0;
        pendingPosition = 0;
    }

    /** Prepares the current item. */
    public void s() {
        load(index, pendingPosition);
    }

    /** Plays. */
    public void p() {
        playWhenReady = true;
        if (prepared && state == 3) {
            applySpeed();
            mediaPlayer.start();
        }
    }

    /** Pauses. */
    public void o() {
        playWhenReady = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Seeks in the current item. */
    public void a(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingPosition = positionMs;
        }
    }

    /** Seeks to a position in the given item. */
    public void a(int itemIndex, long positionMs) {
        if (itemIndex == index && mediaPlayer != null) {
            a(positionMs);
        } else if (itemIndex >= 0 && itemIndex < items.size()) {
            load(itemIndex, positionMs);
        }
    }

    /** The position in the current item, in ms. */
    public long k() {
        return prepared ? mediaPlayer.getCurrentPosition() : pendingPosition;
    }

    /** The current item's duration in ms, 0 while unknown. */
    public long r() {
        return prepared ? mediaPlayer.getDuration() : 0L;
    }

    @Override
    public q0 m() {
        return index < items.size() ? items.get(index) : null;
    }

    public int getPlaybackState() {
        return state;
    }

    /** Playing. */
    public boolean n() {
        return prepared && mediaPlayer.isPlaying();
    }

    /** Sets the speed. */
    public void a(z0 parameters) {
        speed = parameters.speed;
        if (prepared && mediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    /** Stops; with reset it also clears the list and the position. */
    public void b(boolean reset) {
        playWhenReady = false;
        releasePlayer();
        if (reset) {
            items.clear();
            index = 0;
            pendingPosition = 0;
        }
        setState(1);
    }

    /** Releases. */
    public void t() {
        releasePlayer();
        listeners.clear();
    }

    private void load(int itemIndex, long positionMs) {
        releasePlayer();
        index = itemIndex;
        pendingPosition = positionMs;
        if (index >= items.size()) {
            setState(1);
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
                setState(3);
                if (playWhenReady) {
                    p();
                }
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (index + 1 < items.size()) {
                    load(index + 1, 0);
                } else {
                    setState(4);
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
            setState(2);
            player.prepareAsync();
        } catch (Exception e) {
            fail(String.valueOf(e.getMessage()));
        }
    }

    private void fail(String message) {
        i0 error = new i0(message);
        for (a1.c listener : new ArrayList<>(listeners)) {
            listener.a(error);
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
            for (a1.c listener : new ArrayList<>(listeners)) {
                listener.d(newState);
            }
        }
    }
}
