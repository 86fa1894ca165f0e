/*
 * Declares controls for playing a list of voice items: speed changes, pause, resume, stop, seek
 * and release.
 */
package app.voice.player;

import java.util.List;

import app.translate.model.VoiceItem;

public interface Player {
    void playList(List<VoiceItem> items, float speed);

    void playSpeed(float speed, boolean playImmediate);

    void resume();

    void stop(boolean reset);

    void pause();

    void release();

    void seekTo(long positionMs);
}
