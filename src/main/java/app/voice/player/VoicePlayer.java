/*
 * Plays a list of voice clips with ExoPlayer as one continuous timeline in which each clip
 * contributes only its startMs to endMs range. playList keeps the items with a URL, and prepare
 * turns them into media items whose ids are their voiceList indexes. A main-looper Handler then
 * ticks every 500 ms to seek into each clip's start, jump to the next clip once endMs is reached,
 * and report progress against the summed duration. seekTo maps a timeline position back to a clip
 * index and an offset inside that clip. currentIndex and durationMs are shared by the tick, seekTo
 * and resetPlay; polling starts in playList or resume and stops in pause, stop and resetPlay.
 */
package app.voice.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player.EventListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.util.Clock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.voice.config.VoiceConfig;
import app.translate.listener.TranslateListener;
import app.translate.model.VoiceItem;

import static com.google.android.exoplayer2.Player.STATE_ENDED;
import static com.google.android.exoplayer2.Player.STATE_IDLE;

/**
 * @className: VoicePlayer
 */
public final class VoicePlayer implements Player {
    private static final String TAG = "VoiceSdk";
    /**
     * Message code for the periodic range-check tick; it is the only what value the handler acts
     * on.
     */
    private static final int MSG_CHECK_RANGE = 1000;

    private Context context;
    private TranslateListener callback;
    /**
     * Playable items only, those with a non-empty URL; a position here equals the media id given
     * to that item's MediaItem.
     */
    private ArrayList<VoiceItem> voiceList;
    /**
     * Rebuilt by each prepare call and handed to the player in the same order as voiceList.
     */
    private ArrayList<MediaItem> mediaItems;
    /**
     * The voiceList index whose start seek has already been done, or that seekTo has placed; -1
     * means none yet.
     */
    private int currentIndex;
    /**
     * Length of the virtual timeline: the sum of endMs minus startMs over every playable item. For
     * clips 1000..4000 and 0..2000 it is 5000.
     */
    private long durationMs;
    /**
     * Stays null when the context is null and becomes null after release; every use is guarded by
     * a null check.
     */
    private SimpleExoPlayer player;
    /**
     * Bound to the main looper, so range checks and their callbacks run on the main thread.
     */
    private Handler handler;




    public VoicePlayer(Context context, TranslateListener callback) {
        this.voiceList = new ArrayList<>();
        this.mediaItems= new ArrayList<>();
        this.currentIndex = -1;
        this.context= context;
        this.callback = callback;
        // Each buffer threshold (min, max, playback start, rebuffer) is 50 ms, and the allocator
        // trims on reset with 16-byte segments. A target byte size of -1 with time-over-size
        // priority makes buffering follow these durations.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder()
                .setBufferDurationsMs(50, 50, 50, 50)
                .setAllocator(new DefaultAllocator(true, 16))
                .setTargetBufferBytes(-1)
                .setPrioritizeTimeOverSizeThresholds(true)
                .build();
        if (context != null) {
            player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context), new DefaultTrackSelector(context),
                    new DefaultMediaSourceFactory(context, new DefaultExtractorsFactory()), loadControl,
                    DefaultBandwidthMeter.getSingletonInstance(context),
                    new AnalyticsCollector(Clock.DEFAULT)).build();
            if (player != null) {
                // Starts at normal speed; playList applies the requested speed after preparing.
                player.setPlaybackParameters(new PlaybackParameters(1.0f));
            }
        }

        if (player != null) {
            player.addListener(new EventListener() {
                @Override
                public void onPlaybackStateChanged(int state) {
                    String stateLog = "player--> " + "onPlaybackStateChanged: state-> " + state;
                    if (VoiceConfig.isDebug()) {
                        Log.d(TAG, stateLog);
                    }
                    if (null != callback) {
                        // Every raw ExoPlayer state is forwarded, before the ENDED check, so the
                        // listener sees the state change ahead of onComplete.
                        callback.onStateChanged(state);
                    }
                    if (state == STATE_ENDED) {
                        if (null != callback) {
                            // onComplete may also come from the range check on the last clip,
                            // which stops the player with a reset.
                            callback.onComplete();
                        }

                    }

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {
                    String errorLog = "player--> " + "onPlayerError: error-> " + error.getMessage();
                    if (VoiceConfig.isDebug()) {
                        Log.d(TAG, errorLog);
                    }
                    // The player is reset and polling stopped before the error is reported, so a
                    // listener that restarts playback begins from a cleared state.
                    resetPlay();
                    if (null != callback) {
                        // Falls back to a fixed text, so the listener never receives a null
                        // message.
                        callback.onError(error.getMessage() == null ? "empty error msg" : error.getMessage());
                    }
                }
            });
        }


        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Each tick reads the live player position and current item afresh instead of
                // caching them between ticks.
                long currentMs = player != null ? player.getCurrentPosition() : 0L;
                int curIndex = -1;
                if (player != null) {
                    MediaItem mediaItem = player.getCurrentMediaItem();
                    if (mediaItem != null) {
                        String mediaId = mediaItem.mediaId;
                        if (mediaId != null) {
                            // Ids are always the decimal indexes written by prepare, so parsing
                            // yields a voiceList position.
                            curIndex = Integer.parseInt(mediaId);
                        }
                    }
                }

                // Without a mapped item the tick returns without rescheduling, which ends polling
                // until it is started again.
                VoiceItem curItem = curIndex >= 0 && curIndex < voiceList.size() ? voiceList.get(curIndex) : null;
                long voiceDuration = player != null ? player.getDuration() : 0L;
                if (null != curItem) {
                    switch (msg.what) {
                        case MSG_CHECK_RANGE: {
                            // Runs once per clip, on the first tick that sees a new item with a
                            // known duration. A startMs of 0 needs no seek, and a start beyond the
                            // clip's length is skipped.
                            if (currentIndex != curIndex && voiceDuration > 0) {
                                if (1 <= curItem.getStartMs() && voiceDuration > curItem.getStartMs() && null != player) {
                                    player.seekTo(curItem.getStartMs());
                                }
                                currentIndex = curIndex;
                            }

                            // The clip ends at endMs or at the real media end, whichever is
                            // earlier. For endMs 4000 on a 3500 ms file the switch happens at
                            // 3500.
                            long voiceProgress = Math.min(curItem.getEndMs(), voiceDuration);
                            // currentMs must be positive, so a tick taken before playback has
                            // advanced never counts as reaching the end.
                            if (currentMs > 0 && currentMs >= voiceProgress) {
                                if (curIndex == voiceList.size() - 1) {
                                    if (callback != null) {
                                        // The final progress report is pinned to the full duration
                                        // so listeners reach 100% before onComplete.
                                        callback.onProgress(durationMs, durationMs);
                                    }
                                    String rangeLog = "player--> " + "MSG_CHECK_RANGE: index -> " + curIndex + " , totalDuration -> " + durationMs + " ,voiceDuration -> " + voiceDuration + ", totalProgress -> " + durationMs + ", voiceProgress -> " + currentMs + " , endMs -> " + curItem.getEndMs() + " , startMs -> " + curItem.getStartMs();
                                    if (VoiceConfig.isDebug()) {
                                        Log.d(TAG, rangeLog);
                                    }
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    VoicePlayer.this.stop(true);
                                } else {
                                    // currentIndex is set to the next clip before seeking, which
                                    // keeps the next tick from seeking again to that clip's start,
                                    // since the seek below already lands there.
                                    currentIndex = curIndex + 1;
                                    if (player != null) {
                                        player.seekTo(curIndex + 1, voiceList.get(curIndex + 1).getStartMs());
                                    }
                                }
                            }

                            if (player == null || (player.getPlaybackState() != STATE_IDLE && player.getPlaybackState() != STATE_ENDED)) {
                                // Polls every 500 ms while the player is neither idle nor ended;
                                // stopCheckRange removes the pending message.
                                this.sendEmptyMessageDelayed(MSG_CHECK_RANGE, 500L);
                            }

                            if (player != null && player.isPlaying()) {
                                // Reported only while actually playing, and capped at durationMs
                                // so it never passes the total.
                                long currentTotalMs = Math.min(this.computePosition(), durationMs);
                                if (callback != null) {
                                    callback.onProgress(currentTotalMs, durationMs);
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
                return;
            }

            // Converts the player position into a timeline position. For clips 1000..4000 and
            // 0..2000, at 1500 ms into clip 1 the in-clip part is min(max(1500 - 0, 0), 2000) =
            // 1500, and adding the 3000 ms of clip 0 gives 4500.
            private long computePosition() {
                long currentMs = player != null ? player.getCurrentPosition() : 0L;
                long totalMs = player != null ? player.getDuration() : 0L;
                int curIndex = -1;
                if (player != null) {
                    MediaItem mediaItem = player.getCurrentMediaItem();
                    if (mediaItem != null) {
                        String mediaId = mediaItem.mediaId;
                        if (mediaId != null) {
                            curIndex = Integer.parseInt(mediaId);
                        }
                    }
                }

                VoiceItem voiceItem = curIndex >= 0 && curIndex < voiceList.size() ? voiceList.get(curIndex) : null;
                long currentTotalMs = 0;
                if (currentMs > 0 && 0 <= curIndex && totalMs > 0 && null != voiceItem) {
                    // Subtracting startMs and clamping between 0 and the clip's length means time
                    // before startMs counts as 0 and time past endMs counts as the full clip.
                    currentTotalMs = Math.min(Math.max(Math.min(currentMs, totalMs) - voiceItem.getStartMs(), 0), voiceItem.getEndMs() - voiceItem.getStartMs());

                    // Adds the lengths of all earlier clips; the first clip needs no sum.
                    if (curIndex > 0) {
                        int i = 0;
                        do {
                            currentTotalMs += voiceList.get(i).getEndMs() - voiceList.get(i).getStartMs();
                            ++i;
                        } while (i < curIndex);
                        return currentTotalMs;
                    }
                }

                return currentTotalMs;
            }
        };
    }


    @Override
    public void pause() {
        String pauseLog = "player--> " + "pause";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, pauseLog);
        }
        if (player != null) {
            // Removing the pending tick also stops onProgress callbacks until resume.
            player.pause();
        }
        stopCheckRange();
    }

    @Override
    public void release() {
        String releaseLog = "player--> " + "release";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, releaseLog);
        }
        if (player != null) {
            // The handler is not stopped here; a later tick finds no player, maps no item and ends
            // without rescheduling.
            player.release();
        }
        this.player = null;
    }

    @Override
    public void seekTo(long positionMs) {
        String seekLog = "player--> " + "seekTo: positionMs-> " + positionMs + " , duration-> " + this.durationMs;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, seekLog);
        }
        if (null != this.player) {
            // Negative positions are ignored with no change.
            if (positionMs < 0) {
                return;
            }

            long voiceDuration = this.player.getDuration();
            String firstLog = "player--> " + "seekTo: 1--> " + (1L <= voiceDuration && positionMs > voiceDuration);
            if (VoiceConfig.isDebug()) {
                Log.d(TAG, firstLog);
            }
            // When durationMs is positive, a position past the total is ignored; when durationMs
            // is still 0 the position passes, but indexForPosition then yields -1 for a positive
            // position on an empty list.
            if (1L > this.durationMs || positionMs <= this.durationMs) {
                String secondLog = "player--> " + "seekTo: 2";
                if (VoiceConfig.isDebug()) {
                    Log.d(TAG, secondLog);
                }
                int index = this.indexForPosition(positionMs);
                long offset = this.offsetForPosition(positionMs);
                String targetLog = "player--> " + "seekTo: index-> " + index + " , offset-> " + offset;
                if (VoiceConfig.isDebug()) {
                    Log.d(TAG, targetLog);
                }
                if (index >= 0) {
                    this.player.seekTo(index, offset);
                    // The offset already holds the clip's startMs, so the next tick must not seek
                    // the clip back to its start.
                    currentIndex = index;
                    // Seeking also starts playback even if the player was paused, although polling
                    // is only restarted by resume or playList.
                    player.play();
                }
            }
        }
    }


    /**
     * Maps a timeline position to a position inside its clip's file. For clips 1000..4000 and
     * 0..2000, position 4000 falls in clip 1: 4000 - 3000 = 1000, plus startMs 0, gives 1000.
     * Position 3000 stays in clip 0: 3000 + 1000 = 4000.
     */
    private long offsetForPosition(long positionMs) {
        int index = this.indexForPosition(positionMs);
        if (index >= 0 && index < this.voiceList.size()) {
            VoiceItem voiceItem = this.voiceList.get(index);
            for (int i = 0; i < index; ++i) {
                positionMs -= this.voiceList.get(i).getEndMs() - this.voiceList.get(i).getStartMs();
            }

            positionMs += voiceItem.getStartMs();
            return positionMs;
        } else {
            return 0L;
        }
    }

    private void startCheckRange() {
        String startLog = "player--> " + "startCheckRange";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, startLog);
        }
        // Sent with no delay, so the first check runs on the next main-loop pass; each tick then
        // reschedules itself.
        handler.sendEmptyMessage(MSG_CHECK_RANGE);
    }

    private void stopCheckRange() {
        String stopLog = "player--> " + "stopCheckRange";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, stopLog);
        }
        handler.removeMessages(MSG_CHECK_RANGE);
    }

    private void prepare(List<VoiceItem> items) {
        String prepareLog = "player--> " + "prepare: items-> " + items;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, prepareLog);
        }
        // A null or empty list leaves the player, mediaItems and durationMs unchanged.
        if (items != null && !items.isEmpty()) {
            durationMs = 0L;
            mediaItems.clear();
            int i = 0;

            for (Iterator<VoiceItem> iterator = items.iterator(); iterator.hasNext(); ) {
                VoiceItem item = iterator.next();
                // An item with no URL gets no media item and adds nothing to durationMs. The counter
                // i counts only items with a URL, as voiceList does, so media ids stay equal to
                // positions in voiceList.
                if (!(item.getUrl() == null || item.getUrl().length() == 0)) {

                    // the media id holds the item's index in voiceList
                    MediaItem mediaItem = new MediaItem.Builder().setUri(item.getUrl())
                            .setMediaId(String.valueOf(i)).build();
                    mediaItems.add(mediaItem);
                    ++i;
                    durationMs = durationMs + item.getEndMs() - item.getStartMs();
                }
            }

            if (player != null) {
                // Replaces the whole playlist and prepares it; playback starts only with a later
                // play call.
                player.setMediaItems(mediaItems);
                player.prepare();
            }
        }
    }

    /**
     * reset play and stop
     */
    private void resetPlay() {
        String resetLog = "player--> " + "resetPlay";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, resetLog);
        }
        if (player != null) {
            // Stopping with reset clears the player's playlist and position; voiceList is kept.
            player.stop(true);
        }
        // Clearing currentIndex makes the next tick seek to the current clip's start again.
        durationMs = 0;
        currentIndex = -1;
        stopCheckRange();
    }



    @Override
    public void playList(List<VoiceItem> list, float speed) {
        String playLog = "player--> " + "playList,size:" + list.size() + ",speed:" + speed;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, playLog);
        }
        // An empty list returns before any state is touched, so the current playback continues.
        if (list.isEmpty()) {
            return;
        }
        voiceList.clear();
        // Only items with a URL are played, so voiceList indexes match the player's item indexes.
        for (VoiceItem item : list) {
            if (!(item.getUrl() == null || item.getUrl().length() == 0)) {
                voiceList.add(item);
            }
        }
        // Reset to -1 so the first tick seeks the first clip to its startMs.
        currentIndex = -1;
        // The full list is passed, and prepare applies the same URL filter, so media ids match
        // voiceList positions.
        this.prepare(list);

        if(null!=player){
            player.setPlaybackParameters(new PlaybackParameters(speed));
            player.play();
            startCheckRange();
        }
    }

    @Override
    public void playSpeed(float speed, boolean playImmediate) {
        String speedLog = "player--> " + "playSpeed: speed -> " + speed + " , playImmediate-> " + playImmediate;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, speedLog);
        }
        if (player != null) {
            // Speed applies at once whether playing or paused. Unlike resume, this does not
            // restart range-check polling.
            player.setPlaybackParameters(new PlaybackParameters(speed));
            if (playImmediate) {
                player.play();
            }
        }
    }

    @Override
    public void resume() {
        String resumeLog = "player--> " + "resume";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, resumeLog);
        }
        if (player != null) {
            player.play();
        }
        // Polling restarts even if the player is null or nothing was prepared; such a tick finds
        // no item and stops.
        startCheckRange();
    }

    @Override
    public void stop(boolean reset) {
        String stopLog = "player--> " + "stop";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, stopLog);
        }
        if (player != null) {
            // The reset flag goes to ExoPlayer unchanged, and currentIndex is kept. The range
            // check calls this with true after the last clip.
            player.stop(reset);
        }
        stopCheckRange();
    }

    /**
     * Returns the first clip whose cumulative end is at or past the position, so a boundary
     * belongs to the earlier clip. For lengths 3000 and 2000, 3000 maps to 0, 3001 to 1, and
     * anything past 5000 maps to -1.
     */
    private int indexForPosition(long position) {
        long sumLength = 0L;
        int index = 0;
        for (VoiceItem voiceItem : this.voiceList) {
            sumLength += voiceItem.getEndMs() - voiceItem.getStartMs();
            if (position <= sumLength) {
                return index;
            }
            ++index;
        }
        return -1;
    }
}
