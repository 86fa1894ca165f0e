// Stand-in for the hot fix service's callback.
package sdk.core.app.hotfix;

public interface HotfixCallback {
    void onSuccess();

    void onError(Throwable e);

    void onFinish();
}
