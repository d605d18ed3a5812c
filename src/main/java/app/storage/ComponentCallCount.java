/*
 * Stores four counts in a fixed-order array and gives them out as a copy, a sum or a comma-joined
 * string.
 */
package app.storage;

/**
 * Per-package counts of service, provider, receiver and activity calls, kept in that order.
 */
public class ComponentCallCount {
    private final int[] counts;

    public ComponentCallCount(int service, int provider, int receiver, int activity) {
        this.counts = new int[]{service, provider, receiver, activity};
    }

    public int[] getCounts() {
        // Returns a clone, so a caller's writes never reach the stored counts.
        return counts.clone();
    }

    public int getCount() {
        // Plain int sum: counts 1, 2, 3 and 4 give 10; a total past Integer.MAX_VALUE wraps
        // negative.
        return counts[0] + counts[1] + counts[2] + counts[3];
    }

    @Override
    public String toString() {
        return counts[0] + "," + counts[1] + "," + counts[2] + "," + counts[3];
    }
}
