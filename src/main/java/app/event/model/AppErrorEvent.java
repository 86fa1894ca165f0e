/*
 * Builds an event whose log type is app_error and which carries error type and info params.
 */
package app.event.model;

public class AppErrorEvent extends Event {
    public AppErrorEvent(String errorType, String errorInfo) {
        setLogType("app_error");
        addParam("error_type", errorType);
        addParam("info", errorInfo);
    }
}
