/*
 * Lists failures with numeric codes grouped by range: the 100s are general, the 1000s are
 * recording and the 2000s are recognition, with DEFAULT at -1.
 */
package app.translate.model;

public enum ErrorCode {
    DEFAULT(-1,""),
    NETWORK_NOT_AVAILABLE(100, "网络不可用"),
    SESSION_TIME_OUT(101, "登录状态过期"),

    /**
     * 录音异常
     */
    RECORD_PERMISSION_NOT_GRANTED(1000, "录音权限未申请"),
    RECORD_INIT_FAIL(1001, "录音初始化失败"),
    RECORD_EXCEPTION(1002, "录音异常"),

    /**
     * 识别异常
     */
    TRANSLATE_SOCKET_FAIL(2000, "语音识别socket创建失败"),
    TRANSLATE_NETWORK_ERROR(2001, "语音识别网络连接错误"),
    TRANSLATE_JSON_ERROR(2002, "语音识别数据格式错误"),
    TRANSLATE_OTHER_ERROR(2003, "语音识别其他错误");

    /**
     * 错误码
     */
    private int code;

    /**
     * 错误描述信息
     */
    private String message;

    ErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public final int getCode() {
        return code;
    }

    public final String getMessage() {
        return message;
    }

    /**
     * Changes the message on the shared enum constant itself, so every later use of that code sees
     * the new text.
     */
    public final ErrorCode setMessage(String msg) {
        this.message = msg;
        return this;
    }

}
