/*
 * Event implementation that carries no data at all.
 */
package polling;

public class EmptyEvent implements Event {
}
