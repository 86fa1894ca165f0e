package app.translate.listener;

public interface TranslateListener {

    void onComplete();

    void onProgress(long progress, long max);

    void onError(String description);

    /**
     * Implicitly public static final; ListenerHolder declares no members.
     */
    ListenerHolder HOLDER = ListenerHolder.INSTANCE;

    void onStateChanged(int state);

    final class ListenerHolder {
        static final ListenerHolder INSTANCE = new ListenerHolder();
        private ListenerHolder() {
        }
    }
}
