package app.voice.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.a1;
import com.google.android.exoplayer2.b1;
import com.google.android.exoplayer2.c0;
import com.google.android.exoplayer2.f0;
import com.google.android.exoplayer2.h0;
import com.google.android.exoplayer2.i0;
import com.google.android.exoplayer2.l1;
import com.google.android.exoplayer2.n1;
import com.google.android.exoplayer2.q0;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.r;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.u1.h_2;
import com.google.android.exoplayer2.upstream.q;
import com.google.android.exoplayer2.x1.e;
import com.google.android.exoplayer2.z0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.voice.config.VoiceConfig;
import app.translate.listener.TranslateListener;
import app.translate.model.VoiceItem;

/**
 * @className: VoicePlayer
 */
public final class VoicePlayer implements Player {
    /**
     * Plays a list of VoiceItem clips, each cut to startMs..endMs, as one continuous timeline of
     * length durationMs. Positions passed in and reported out are on that timeline.
     */
    private static final String TAG = "VoiceSdk";
    private static final int MSG_CHECK_RANGE = 1000;

    private Context context;
    private TranslateListener callback;
    private ArrayList<VoiceItem> voiceList;
    private ArrayList<q0> mediaItems;
    /**
     * The voiceList index whose start seek has already been done, or that seekTo has placed; -1
     * means none yet.
     */
    private int currentIndex;
    private long durationMs;
    private l1 player;
    private Handler handler;




    public VoicePlayer(Context context, TranslateListener callback) {
        this.voiceList = new ArrayList();
        this.mediaItems= new ArrayList<>();
        this.currentIndex = -1;
        this.context= context;
        this.callback = callback;
        f0 loadControl = new f0.a()
                .a(50, 50, 50, 50)
                .a(new q(true, 16))
                .a(-1)
                .a(true)
                .a();
        if (context != null) {
            player = new l1.b(context, new h0(context), new DefaultTrackSelector(context),
                    new r(context, new h_2()), loadControl,
                    com.google.android.exoplayer2.upstream.r.a(context),
                    new com.google.android.exoplayer2.q1.a(e.a)).a();
            if (player != null) {
                player.a(new z0(1.0f));
            }
        }

        if (player != null) {
            player.a(new a1.c() {
                @Override
                public void d(int state) {
                    b1.a(this, state);
                    String stateLog = "player--> " + "onPlaybackStateChanged: state-> " + state;
                    if (VoiceConfig.isDebug()) {
                        Log.d(TAG, stateLog);
                    }
                    if (null != callback) {
                        callback.onStateChanged(state);
                    }
                    // 4: playback reached the end
                    if (state == 4) {
                        if (null != callback) {
                            callback.onComplete();
                        }

                    }

                }

                @Override
                public void a(i0 error) {
                    b1.a(this, error);
                    String errorLog = "player--> " + "onPlayerError: error-> " + error.getMessage();
                    if (VoiceConfig.isDebug()) {
                        Log.d(TAG, errorLog);
                    }
                    // The player is reset and polling stopped before the listener hears of the
                    // error.
                    resetPlay();
                    if (null != callback) {
                        callback.onError(error.getMessage() == null ? "empty error msg" : error.getMessage());
                    }
                }

                @Override
                @Deprecated
                public void a() {
                    b1.a(this);
                }

                @Override
                public void a(n1 timeline, int reason) {
                    b1.a(this, timeline, reason);
                }

                @Override
                @Deprecated
                public void a(n1 timeline, @Nullable Object extra, int reason) {
                    b1.a(this, timeline, extra, reason);
                }

                @Override
                public void a(@Nullable q0 mediaItem, int reason) {
                    b1.a(this, mediaItem, reason);
                }

                @Override
                public void a(TrackGroupArray trackGroups, com.google.android.exoplayer2.trackselection.j_2 selections) {
                    b1.a(this, trackGroups, selections);
                }

                @Override
                public void a(z0 parameters) {
                    b1.a(this, parameters);
                }

                @Override
                @Deprecated
                public void a(boolean flag, int value) {
                    b1.b(this, flag, value);
                }

                @Override
                public void b(int value) {
                    b1.b(this, value);
                }

                @Override
                @Deprecated
                public void b(boolean flag) {
                    b1.d(this, flag);
                }

                @Override
                public void b(boolean flag, int value) {
                    b1.a(this, flag, value);
                }

                @Override
                public void c(int value) {
                    b1.c(this, value);
                }

                @Override
                public void c(boolean flag) {
                    b1.b(this, flag);
                }

                @Override
                public void d(boolean flag) {
                    b1.a(this, flag);
                }

                @Override
                public void e(boolean flag) {
                    b1.c(this, flag);
                }


            });
        }


        // Runs on the main looper, so the range check and its callbacks happen on the main thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                long currentMs = player != null ? player.k() : 0L;
                c0 str = player;
                int curIndex = -1;
                if (str != null) {
                    q0 mediaItem = str.m();
                    if (mediaItem != null) {
                        String mediaId = mediaItem.a;
                        if (mediaId != null) {
                            // Media ids are set from the list index in prepare, so they parse as
                            // numbers.
                            curIndex = Integer.parseInt(mediaId);
                        }
                    }
                }

                VoiceItem curItem = curIndex >= 0 && curIndex < voiceList.size() ? (VoiceItem) voiceList.get(curIndex) : null;
                long voiceDuration = player != null ? player.r() : 0L;
                // Without a current item the tick returns before re-posting, so polling stops
                // until startCheckRange is called again.
                if (null != curItem) {
                    switch (msg.what) {
                        case MSG_CHECK_RANGE: {
                            // The first tick on a newly current item seeks to its startMs once. A
                            // startMs of 0, or one not below voiceDuration, is not sought. Either
                            // way currentIndex records that the item was handled.
                            if (currentIndex != curIndex && voiceDuration > 0) {
                                if (1 <= curItem.getStartMs() && voiceDuration > curItem.getStartMs() && null != player) {
                                    player.a(curItem.getStartMs());
                                }
                                currentIndex = curIndex;
                            }

                            // The clip ends at endMs or at the media length, whichever comes
                            // first, so an endMs past the media still ends the clip.
                            long voiceProgress = Math.min(curItem.getEndMs(), voiceDuration);
                            if (currentMs > 0 && currentMs >= voiceProgress) {
                                // The last clip reports full progress, fires onComplete and stops
                                // with reset true. onComplete can also arrive from the playback
                                // state listener.
                                if (curIndex == voiceList.size() - 1) {
                                    if (callback != null) {
                                        callback.onProgress(durationMs, durationMs);
                                    }
                                    String rangeLog = "player--> " + "MSG_CHECK_RANGE: index -> " + curIndex + " , totalDuration -> " + durationMs + " ,voiceDuration -> " + voiceDuration + ", totalProgress -> " + durationMs + ", voiceProgress -> " + currentMs + " , endMs -> " + curItem.getEndMs() + " , startMs -> " + curItem.getStartMs();
                                    if (VoiceConfig.isDebug()) {
                                        Log.d(TAG, rangeLog);
                                    }
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    Player.DefaultImpls.stop(VoicePlayer.this, false, 1, null);
                                } else {
                                    // currentIndex is set before the jump, so the next tick does
                                    // not seek the new item to its startMs a second time.
                                    currentIndex = curIndex + 1;
                                    if (player != null) {
                                        player.a(curIndex + 1, voiceList.get(curIndex + 1).getStartMs());
                                    }
                                }
                            }

                            if (player == null || (player.getPlaybackState() != 1 && player.getPlaybackState() != 4)) {
                                // Polls every 500 ms while the player is neither idle nor ended;
                                // stopCheckRange removes the pending message.
                                this.sendEmptyMessageDelayed(MSG_CHECK_RANGE, 500L);
                            }

                            if (player != null && player.n()) {
                                // Reported progress never exceeds durationMs.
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

            // Maps the position inside the current media item onto the joined timeline of all
            // clips. Returns 0 when there is no position, no duration or no valid item.
            private long computePosition() {
                long currentMs = player != null ? player.k() : 0L;
                long totalMs = player != null ? player.r() : 0L;
                c0 str = player;
                int curIndex = -1;
                if (str != null) {
                    q0 mediaItem = str.m();
                    if (mediaItem != null) {
                        String mediaId = mediaItem.a;
                        if (mediaId != null) {
                            curIndex = Integer.parseInt(mediaId);
                        }
                    }
                }

                VoiceItem voiceItem = curIndex >= 0 && curIndex < voiceList.size() ? voiceList.get(curIndex) : null;
                long currentTotalMs = 0;
                if (currentMs > 0 && 0 <= curIndex && totalMs > 0 && null != voiceItem) {
                    // This is the offset inside the current clip, clamped to 0..clip length. For
                    // example, startMs 500, endMs 2500 and currentMs 1500 give 1000.
                    currentTotalMs = Math.min(Math.max(Math.min(currentMs, totalMs) - voiceItem.getStartMs(), 0), voiceItem.getEndMs() - voiceItem.getStartMs());

                    // Adds the full lengths of all earlier clips. If clip 0 spans 1000..4000, the
                    // 1000 above becomes 4000 on the whole timeline.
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
            player.o();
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
            player.t();
        }
        // After release, every method skips its player calls because of the null checks.
        this.player = null;
    }

    @Override
    public void seekTo(long positionMs) {
        String seekLog = "player--> " + "seekTo: positionMs-> " + positionMs + " , duration-> " + this.durationMs;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, seekLog);
        }
        if (null != this.player) {
            // Negative positions are ignored.
            if (positionMs < 0) {
                return;
            }

            long voiceDuration = this.player.r();
            String firstLog = "player--> " + "seekTo: 1--> " + (1L <= voiceDuration && positionMs > voiceDuration);
            if (VoiceConfig.isDebug()) {
                Log.d(TAG, firstLog);
            }
            // Seeks only when the timeline length is not yet known or the position lies within it.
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
                // -1 means the position is past every clip, so nothing is sought.
                if (index >= 0) {
                    this.player.a(index, offset);
                    // The offset already holds the clip's startMs, so the next tick must not seek
                    // the clip back to its start.
                    currentIndex = index;
                    player.p();
                }
            }
        }
    }


    /**
     * Turns a timeline position into a position inside its clip by removing the earlier clip
     * lengths and adding the clip's startMs. With lengths 3000 and 2000 and a startMs of 500 on
     * clip 1, position 4000 gives 1500. An out-of-range position gives 0.
     */
    private long offsetForPosition(long positionMs) {
        int index = this.indexForPosition(positionMs);
        if (index >= 0 && index < this.voiceList.size()) {
            VoiceItem voiceItem = (VoiceItem) this.voiceList.get(index);
            for (int i = 0; i < index; ++i) {
                positionMs -= ((VoiceItem) this.voiceList.get(i)).getEndMs() - ((VoiceItem) this.voiceList.get(i)).getStartMs();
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
        // A null or empty list leaves the previous media items and durationMs in place.
        if (items != null && !items.isEmpty()) {
            // durationMs becomes the sum of endMs - startMs over the items that have a URL.
            durationMs = 0L;
            mediaItems.clear();
            int i = 0;

            for (Iterator<VoiceItem> iterator = items.iterator(); iterator.hasNext(); ) {
                Object element = iterator.next();

                VoiceItem item = (VoiceItem) element;
                // An item with no URL gets no media item and adds nothing to durationMs. The counter
                // i counts only items with a URL, as voiceList does, so media ids stay equal to
                // positions in voiceList.
                if (!(item.getUrl() == null || item.getUrl().length() == 0)) {

                    // the media id holds the item's index in voiceList
                    q0 mediaItem = (new q0.b()).c(item.getUrl())
                            .b(String.valueOf(i)).a();
                    mediaItems.add(mediaItem);
                    ++i;
                    durationMs = durationMs + item.getEndMs() - item.getStartMs();
                }
            }

            if (player != null) {
                player.a(mediaItems);
                player.s();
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
            player.b(true);
        }
        // With durationMs at 0, seekTo no longer checks the position against the timeline length.
        durationMs = 0;
        currentIndex = -1;
        stopCheckRange();
    }



    @Override
    public void playList(List<VoiceItem> list, float speed) {
        // The list must not be null, because size() is read before any check.
        String playLog = "player--> " + "playList,size:" + list.size() + ",speed:" + speed;
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, playLog);
        }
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
        // Reset so that the first tick seeks the first item to its startMs.
        currentIndex = -1;
        this.prepare(list);

        if(null!=player){
            player.a(new z0(speed));
            player.p();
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
            player.a(new z0(speed));
            if (playImmediate) {
                player.p();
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
            player.p();
        }
        startCheckRange();
    }

    @Override
    public void stop(boolean reset) {
        String stopLog = "player--> " + "stop";
        if (VoiceConfig.isDebug()) {
            Log.d(TAG, stopLog);
        }
        if (player != null) {
            player.b(reset);
        }
        stopCheckRange();
    }

    /**
     * Returns the first clip whose running length sum reaches position, so a position exactly on a
     * boundary belongs to the earlier clip. With lengths 3000 and 2000, position 3000 gives 0 and
     * 3001 gives 1. Anything above 5000, or an empty list, gives -1.
     */
    private int indexForPosition(long position) {
        long sumLength = 0L;
        int index = 0;
        for (Object element : this.voiceList) {
            VoiceItem lyricItem = (VoiceItem) element;
            sumLength += lyricItem.getEndMs() - lyricItem.getStartMs();
            if (position <= sumLength) {
                return index;
            }
            ++index;
        }
        return -1;
    }
}
