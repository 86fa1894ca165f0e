/*
 * Gives TranslateListener an empty onStateChanged so that subclasses may skip it.
 */
package app.translate.listener;

public abstract class ListenerAdapter implements TranslateListener {
    @Override
    public void onStateChanged(int state) {
    }
}
