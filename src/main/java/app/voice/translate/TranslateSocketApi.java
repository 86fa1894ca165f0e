/*
 * Lifecycle contract for an audio-streaming translation socket connection.
 */
package app.voice.translate;

/**
 * 描述: socket接口
 */
public interface TranslateSocketApi {

    boolean isConnected();

    void connect();

    void sendAudio(byte[] array, int len);

    void release();
}
