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

     final class DefaultImpls {
         // bit 0 of defaultVal set means "reset" takes its default value, true
         public static void stop(Player player, boolean reset, int defaultVal, Object obj) {
            // A non-null last argument always throws, so callers pass null. Only bit 0 of
            // defaultVal is read.
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: stop");

            } else {
                player.stop((defaultVal & 1) != 0 ? true : reset);
            }
        }
    }
}
