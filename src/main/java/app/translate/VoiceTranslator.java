/*
 * Singleton entry point for voice recognition and playback that keeps all of its state in static
 * fields. init stores the application context and an enabled flag. startRecognition checks record
 * permission and network, reports each failure to the callback, then reuses or creates one
 * recorder and starts it unless it is already recording. stopSession stops and drops that
 * recorder. Playback methods forward to one lazily built player that uses the context from init.
 */
package app.translate;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;

import app.translate.listener.TranslateCallback;
import app.translate.listener.TranslateListener;
import app.translate.model.ErrorCode;
import app.translate.model.VoiceItem;
import app.voice.player.Player;
import app.voice.player.VoicePlayer;
import app.voice.recorder.Recorder;
import app.voice.recorder.VoiceRecorder;
import app.translate.util.NetworkUtils;
import app.translate.util.PermissionUtils;

import java.util.List;
import java.util.Map;

@SuppressLint("StaticFieldLeak")
public final class VoiceTranslator {

    public static final VoiceTranslator INSTANCE = new VoiceTranslator();

    private VoiceTranslator() {

    }

    private static Context appContext;

    private static boolean enabled;
    private static Recorder session;
    private static Player player;


    /**
     * Only the application context is kept, because it lives in a static field; call this before
     * any player method.
     */
    final public VoiceTranslator init(Context context, boolean enabled) {

        appContext = context.getApplicationContext();

        VoiceTranslator.enabled = enabled;

        return this;
    }

    public final boolean isEnabled() {
        return enabled;
    }


    public final void startRecognition(Activity activity, TranslateCallback listener, Map<String, String> ext_param) {
        if (listener == null) {
            throw new RuntimeException("ITranslateListener can not be null...");
        }

        // A missing permission triggers a request with code 0 and an immediate error, and the
        // caller must start again once permission is granted.
        if (!PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)) {
            PermissionUtils.requestPermission(activity, Manifest.permission.RECORD_AUDIO, 0);
            listener.onError(ErrorCode.RECORD_PERMISSION_NOT_GRANTED);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)){
            listener.onError(ErrorCode.NETWORK_NOT_AVAILABLE);
            return;
        }

        // An existing recorder keeps the ext_param and callback it was built with, and later
        // arguments are ignored until stopSession.
        if (session == null) {
            session = new VoiceRecorder(ext_param, listener);
        }

        if (session.isRecording()){
            return;
        }
        session.start();
    }

    public final void stopSession() {
        if (session != null) {
            session.stop();
        }
        session = null;
    }

    /**
     * The listener is used only when the player is first built; later calls, including the null
     * ones below, return the same player.
     */
    public final Player getPlayer(TranslateListener listener) {
        if (player == null) {
            player = new VoicePlayer(appContext, listener);
        }
        return player;
    }

    public final void playSegments(List<VoiceItem> voiceSegment, float speed) {
        getPlayer(null).playList(voiceSegment, speed);
    }

    public final void setPlaybackRate(float rate, boolean playImmediate) {
        getPlayer(null).playSpeed(rate, playImmediate);
    }

    public final void pause() {
        getPlayer(null).pause();
    }

    public final void seekTo(long value) {
        getPlayer(null).seekTo(value);
    }

    public final void resume() {
        getPlayer(null).resume();
    }

    public final void stop(boolean reset) {
        getPlayer(null).stop(reset);
    }

    public final void release() {
        getPlayer(null).release();
    }

}
