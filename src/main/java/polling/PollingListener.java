/*
 * Listener type used by the interval pollers and the alarm-driven generator.
 */
package polling;

public interface PollingListener extends EventListener {
}
