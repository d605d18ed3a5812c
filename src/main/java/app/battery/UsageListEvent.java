package app.battery;

import java.util.ArrayList;

import polling.Event;

/**
 * Per-app network usage list.
 */
public class UsageListEvent implements Event {

    /**
     * A raw list holding AppUsage items.
     */
    private ArrayList usages;

    public UsageListEvent(ArrayList usages) {
        this.usages = usages;
    }

    /**
     * Returns the list of {@link AppUsage}.
     */
    public ArrayList getUsages() {
        // The list is returned directly, so callers share the stored instance.
        return usages;
    }
}
