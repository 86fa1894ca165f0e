/*
 * Receives the recognition start, an error code, or a titled result.
 */
package app.translate.listener;

import app.translate.model.ErrorCode;
import app.translate.model.VoiceResult;

public interface TranslateCallback {
    void onStart();

    void onError(ErrorCode message);

    void onResult(VoiceResult result);
}
