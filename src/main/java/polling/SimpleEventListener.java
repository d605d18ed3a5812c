/*
 * Listener type kept in EventGenerator's list and timed on delivery.
 */
package polling;

public interface SimpleEventListener extends EventListener {
}
