/*
 * Batch listener base bound to TrafficSampler by class name; subclasses override onResult, which
 * does nothing by default.
 */
package app.traffic;

import polling.BatchListener;
import polling.Event;

public abstract class TrafficEventBase implements BatchListener<UsageItem> {

    public void onResult(final UsageItem item) {
    }

    @Override
    public String getGeneratorIdentifier() {
        return TrafficSampler.class.getName();
    }

    @Override
    public void onEventOccurred(final Event event) {
        // Every delivered event must be a UsageItem for this cast to succeed.
        onResult((UsageItem) event);
    }

}
