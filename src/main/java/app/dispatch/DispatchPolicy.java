/*
 * Chooses, for each event, one of three send actions.
 */
package app.dispatch;

import app.event.model.Event;

public interface DispatchPolicy {
    SendAction decide(Event event);

    enum SendAction {
        NONE,
        SEND_IMMEDIATELY,
        ABANDON
    }
}
