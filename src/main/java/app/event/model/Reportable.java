/*
 * Marker interface with no methods, implemented by Event.
 */
package app.event.model;

public interface Reportable {
}
