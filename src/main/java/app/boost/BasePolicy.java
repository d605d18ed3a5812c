package app.boost;

/**
 * Base of the touch and app boost policies; PerformanceManager keeps the one it picks.
 */
public abstract class BasePolicy {
}
