package polling;

/**
 * Base type of every event a generator stores and hands to its listeners. It carries no data of
 * its own: each generator's event type adds what its listeners read.
 */
public interface Event {
}
