/*
 * Receives playback completion, progress, error text and state changes.
 */
package app.translate.listener;

public interface TranslateListener {

    void onComplete();

    void onProgress(long progress, long max);

    void onError(String description);

    void onStateChanged(int state);
}
