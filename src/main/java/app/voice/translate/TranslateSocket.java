/*
 * Keeps a streaming WebSocket session that sends raw audio frames and turns the server's JSON
 * replies into a running transcript for a callback. The constructor builds the OkHttp client, the
 * request URL from a parameter map, and a listener. The listener parses each text frame, edits the
 * shared text buffer through append, insert and replace operations, then reports the whole buffer.
 * Callers call connect first, then sendAudio while isConnected holds, and release at the end.
 * Connection state lives in the connected and reconnect flags, which the listener callbacks
 * update.
 */
package app.voice.translate;

import android.util.Log;

import app.common.http.HttpCookieManager;
import app.voice.config.VoiceConfig;
import app.translate.listener.TranslateCallback;
import app.translate.model.ErrorCode;
import app.translate.model.VoiceResult;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述: 支持翻译的socket
 */
public final class TranslateSocket implements TranslateSocketApi {
    /**
     * Shared holder for URL building, used by the constructor before the request is created.
     */
    public static final Companion companion = new Companion();
    private final OkHttpClient client;
    private final Request request;
    private WebSocket webSocket;
    /**
     * May be null; every callback site checks it before use.
     */
    private TranslateCallback listener;
    /**
     * True until the socket opens or the server reports an error, so onFailure reports a network
     * error only for failures before any successful open.
     */
    private boolean reconnect;
    /**
     * Transcript being assembled; reset on each open and edited in place by the append, insert and
     * replace messages.
     */
    private StringBuffer textBuffer;
    private boolean connected;
    private final WebSocketListener socketListener;

    public final TranslateCallback getListener() {
        return listener;
    }

    @Override
    public boolean isConnected() {
        // Both are needed: the field is set as soon as connect runs, but the flag only turns true
        // in onOpen.
        return webSocket != null && connected;
    }

    @Override
    public void connect() {
        log("准备创建socket连接");
        // OkHttp opens the socket asynchronously, so success or failure arrives later through
        // socketListener.
        webSocket = client.newWebSocket(request, socketListener);
    }

    @Override
    public void release() {
        if (webSocket != null) {
            // The field is nulled afterwards, so isConnected returns false and sendAudio silently
            // drops data until connect is called again.
            webSocket.cancel();
        }
        if (webSocket != null) {
            webSocket.close(1000, "客户端主动关闭socket");
        }
        webSocket = null;
    }

    @Override
    public void sendAudio(byte[] array, int audioLen) {
        // Reads the field once so the null check and the send use the same reference even if
        // release runs meanwhile.
        WebSocket tmpWebsocket = webSocket;

        ByteString content;
        // A length in (0, array.length] trims the frame, e.g. 320 of a 640-byte buffer; zero,
        // negative or oversize lengths send the whole array.
        if (audioLen > 0 && audioLen <= array.length) {
            content = ByteString.of(array, 0, audioLen);
        } else {
            content = ByteString.of(array, 0, array.length);
        }

        if (tmpWebsocket != null) {
            tmpWebsocket.send(content);
        }

    }

    public TranslateSocket(Map<String, String> map, TranslateCallback listener) {
        reconnect = true;
        this.listener = listener;
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder()
                //每个请求连接：30s连接超时——30s读超时——30s写超时
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .pingInterval(30, TimeUnit.SECONDS);
        client = clientBuilder
                .cookieJar(HttpCookieManager.getInstance())
                .build();
        // Query parameters come only from the map; the base address is fixed by buildUrl.
        String url = companion.buildUrl(map);
        this.request = new Request.Builder()
                .url(url)
                .build();
        textBuffer = new StringBuffer(0);
        socketListener = new WebSocketListener() {
            @Override
            public void onMessage(WebSocket webSocket, String text) {
                log("onMessage:" + text);
                // Empty frames are ignored without any callback.
                if (!text.isEmpty()) {
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(text);
                    } catch (Exception e) {
                        log("JSON格式错误:" + text);
                        jsonObject = new JSONObject();
                        if (listener != null)
                            listener.onError(ErrorCode.TRANSLATE_JSON_ERROR);
                        return;
                    }
                    int code = jsonObject.optInt("code");
                    // Success applies every edit in data.message in order before reporting, so the
                    // callback sees the buffer after all edits of this frame.
                    if (code == 10000) {
                        JSONObject dataJson = jsonObject.optJSONObject("data");
                        JSONArray msgArr = dataJson != null ? dataJson.optJSONArray("message") : null;
                        if (msgArr != null && msgArr.length() > 0) {
                            for (int i = 0, size = msgArr.length(); i < size; i++) {
                                handleJson(msgArr.optJSONObject(i));
                            }
                        }
                        String title = jsonObject.optString("title");
                        if (listener != null) {
                            // Sends the full accumulated text each time, not just this frame's
                            // change.
                            listener.onResult(new VoiceResult(title, textBuffer.toString()));
                        }
                    } else if (code == 10002) {
                        // Server-reported session timeout; clearing reconnect keeps a following
                        // socket failure from producing a second error.
                        if (listener != null) listener.onError(ErrorCode.SESSION_TIME_OUT);
                        reconnect = false;
                    } else {
                        if (listener != null) {
                            ErrorCode errorCode = ErrorCode.TRANSLATE_OTHER_ERROR;
                            // The message combines the server text with the code, e.g. msg "bad"
                            // and code 10005 give "bad(10005)".
                            errorCode.setMessage(jsonObject.optString("msg") + "(" + code + ")");
                            listener.onError(errorCode);
                        }
                        reconnect = false;
                    }
                }
            }

            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                log("onOpen");
                connected = true;
                // A fresh buffer per connection, so text from an earlier session never leaks into
                // a new one.
                textBuffer = new StringBuffer();
                if (listener != null) listener.onStart();
                reconnect = false;
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
                log("onClosed | code->" + code + " reason->" + reason);
                connected = false;
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                log("onClosing | code->" + code + " reason->" + reason);
                connected = false;
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                log("onFailure | " + t.getMessage());
                connected = false;
                // Only failures while still connecting are reported.
                if (reconnect) {
                    if (listener != null) {
                        ErrorCode errorCode = ErrorCode.TRANSLATE_SOCKET_FAIL;
                        errorCode.setMessage("网络连接错误");
                        listener.onError(errorCode);
                    }
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, okio.ByteString bytes) {
                // Binary frames are only logged, decoded with the platform default charset.
                Charset charset = Charset.defaultCharset();
                log("onMessage-2 |  " + bytes.string(charset) + "))");
            }

            private void handleJson(JSONObject json) {
                try {
                    String type = json != null ? json.optString("type") : null;
                    String content = json != null ? json.optString("msg") : null;
                    log("onMessage--| type->" + type + " pos-> " + (json != null
                            ? json.opt("pos") : null) + " content-> " + content);
                    if (type != null) {
                        // The case labels are the hash codes of the one-letter types, and each
                        // branch still checks equals before acting.
                        switch (type.hashCode()) {
                            case 97:
                                // Append type: non-empty text is added to the end.
                                if (type.equals("a") && !(content == null || content.length() == 0)) {
                                    textBuffer.append(content);
                                }

                                break;
                            case 105:
                                if (type.equals("i")) {
                                    int pos = json != null ? json.optInt("pos") : -1;
                                    // The position must lie inside the current text, so "ab"
                                    // accepts 0 or 1; inserting at 2 (the end) is rejected and
                                    // logged.
                                    if (pos >= 0 && pos < textBuffer.length()) {
                                        if (content == null || content.length() == 0) {
                                            log("插入数据为空");
                                            return;
                                        }

                                        textBuffer.insert(pos, content);
                                    } else {
                                        log("插入角标异常，目标位置" + pos + "，实际长度" + textBuffer.length());
                                        return;
                                    }
                                }

                                break;
                            case 114:
                                if (type.equals("r")) {
                                    JSONArray posArr = json != null ? json.optJSONArray("pos") : null;
                                    if (posArr == null) {
                                        log("替换数据pos为空");
                                        return;
                                    }

                                    // Missing or non-numeric entries throw JSONException, which is
                                    // rethrown below.
                                    int start = posArr.getInt(0);
                                    int end = posArr.getInt(1);
                                    // With "hello world" (length 11), pos [6,10] and "there",
                                    // replace(6, 11, …) gives "hello there"; the end index is
                                    // inclusive, hence end + 1.
                                    if (start >= 0 && start < textBuffer.length() && end >= 0) {
                                        // An end past the text truncates from start and appends,
                                        // so [6,20] gives the same result as [6,10].
                                        if (end >= textBuffer.length()) {
                                            textBuffer.delete(start, textBuffer.length());
                                            textBuffer.append(content);
                                        } else {
                                            textBuffer.replace(start, end + 1, content);
                                        }
                                    } else {
                                        log("替换数据pos越界： start:" + start + " end:" + end + "  length:" + textBuffer.length() + " ");
                                        return;
                                    }
                                }

                                break;
                            default:
                        }
                    }
                } catch (JSONException e) {
                    // Propagates the exception unchecked out of the listener, without wrapping.
                    throw rethrow(e);
                }


            }

            // 将受检异常不经包装原样抛出
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
                // The cast to T is erased at runtime, so the original checked exception is thrown
                // unchanged.
                throw (T) thrown;
            }
        };
    }

    // 调试模式下输出带前缀的日志
    private static void log(String message) {
        // The prefix groups every message under one searchable tag; output appears only when debug
        // mode is on.
        String line = "translator--> " + message;
        if (VoiceConfig.isDebug()) {
            Log.d("VoiceSdk", line);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Appends each entry whose key and value are both non-empty, e.g. {lang=en, id=""} gives
         * base + "?lang=en", with no URL encoding applied.
         */
        public final String buildUrl(Map<String, String> map) {
            // Debug builds connect to a different host; the "voice.socket.url" setting, when
            // given, replaces both.
            StringBuffer sb = new StringBuffer(System.getProperty("voice.socket.url", VoiceConfig.isDebug()
                    ? "ws://10.212.14.230:10050/voice"
                    : "wss://voice-service.example/nova_ws/voice"));

            if (map != null && !map.isEmpty()) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    CharSequence key = entry.getKey();
                    if (!(key == null || key.length() == 0)) {
                        CharSequence value = entry.getValue();
                        if (!(value == null || value.length() == 0)) {
                            // A "?" is added once, unless the base already contains one.
                            if (sb.indexOf("?") < 0) {
                                sb.append("?");
                            }

                            sb.append(entry.getKey());
                            sb.append("=");
                            sb.append(entry.getValue());
                            sb.append("&");
                        }
                    }
                }

                // Strips the separator left by the last appended pair; when every entry was
                // skipped, the base is left as it is.
                if (sb.charAt(sb.length() - 1) == '&') {
                    sb.deleteCharAt(sb.length() - 1);
                }
            }

            String url = sb.toString();
            log(url);
            return url;
        }
    }
}
