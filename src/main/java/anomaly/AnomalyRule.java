/*
 * Holds one anomaly type's false-positive check as final values, so a rule cannot change after it
 * is built.
 */
package anomaly;

/**
 * False-positive rule of one anomaly type: the usage column summed over the window, the threshold
 * below which a stop event is written, and the atom, state and level of that event.
 */
class AnomalyRule {
    final String columnName;
    final long windowMs;
    final long thresholdMs;
    final int atomId;
    final int state;
    final int level;

    /**
     * Takes the values exactly as given, with no range check; a zero window or threshold is stored
     * unchanged.
     */
    AnomalyRule(String columnName, long windowMs, long thresholdMs, int atomId, int state, int level) {
        this.columnName = columnName;
        this.windowMs = windowMs;
        this.thresholdMs = thresholdMs;
        this.atomId = atomId;
        this.state = state;
        this.level = level;
    }
}
