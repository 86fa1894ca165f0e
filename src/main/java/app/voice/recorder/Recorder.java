/*
 * A recording that can be started, stopped and asked whether it runs.
 */
package app.voice.recorder;

public interface Recorder {
    boolean isRecording();

    void start();

    void stop();
}
