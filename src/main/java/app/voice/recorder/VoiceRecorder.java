/*
 * Captures microphone audio and streams it to a TranslateSocket. start opens the socket, then the
 * AudioRecord, then a worker thread that reads buffers while the volatile recording flag holds and
 * sends each non-empty one. stop clears the flag, waits up to a second for the thread, then
 * releases the recorder and finally the socket. Failures reach the callback instead of being
 * thrown.
 */
package app.voice.recorder;

import android.annotation.SuppressLint;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.util.Map;

import app.translate.listener.TranslateCallback;
import app.translate.model.ErrorCode;
import app.voice.translate.TranslateSocket;

/**
 * Records 16 kHz mono 16-bit PCM from the microphone on its own thread and streams each buffer
 * read to the recognition socket.
 */
public final class VoiceRecorder implements Recorder {
    private static final int SAMPLE_RATE = 16000;
    private static final int CHANNEL = AudioFormat.CHANNEL_IN_MONO;
    private static final int ENCODING = AudioFormat.ENCODING_PCM_16BIT;

    private final Map<String, String> extParams;
    private final TranslateCallback callback;
    private volatile boolean recording;
    private AudioRecord audioRecord;
    private TranslateSocket socket;
    private Thread thread;

    public VoiceRecorder(Map<String, String> extParams, TranslateCallback callback) {
        this.extParams = extParams;
        this.callback = callback;
    }

    @Override
    public boolean isRecording() {
        return recording;
    }

    @SuppressLint("MissingPermission")
    @Override
    public void start() {
        socket = new TranslateSocket(extParams, callback);
        socket.connect();
        // Uses the platform minimum, but never less than 2048 bytes, which is 64 ms of audio at 32
        // bytes per ms. A negative error result from getMinBufferSize also becomes 2048.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL, ENCODING), 2048);
        final AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, CHANNEL, ENCODING, bufferSize);
        // On a failed init, the socket opened above is released as well, and the callback gets
        // RECORD_INIT_FAIL.
        if (record.getState() != AudioRecord.STATE_INITIALIZED) {
            record.release();
            release();
            callback.onError(ErrorCode.RECORD_INIT_FAIL);
            return;
        }
        audioRecord = record;
        record.startRecording();
        recording = true;
        final byte[] buffer = new byte[bufferSize];
        // The thread keeps its own reference because release sets the field to null.
        final TranslateSocket target = socket;
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (recording) {
                    int read = record.read(buffer, 0, buffer.length);
                    // A negative read is an AudioRecord error code: the loop ends and reports it
                    // once. A read of zero bytes is simply tried again.
                    if (read < 0) {
                        recording = false;
                        callback.onError(ErrorCode.RECORD_EXCEPTION);
                    } else if (read > 0) {
                        target.sendAudio(buffer, read);
                    }
                }
            }
        }, "voice-recorder");
        thread.start();
    }

    @Override
    public void stop() {
        recording = false;
        if (thread != null) {
            try {
                // The wait is bounded so stop returns. The recorder is stopped only after the
                // thread has had a chance to leave its read.
                thread.join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
            audioRecord = null;
        }
        release();
    }

    private void release() {
        if (socket != null) {
            socket.release();
            socket = null;
        }
    }
}
