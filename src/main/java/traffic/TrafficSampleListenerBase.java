/*
 * Batch listener for TrafficMonitor output: onEventOccurred casts each event to TrafficTotals and
 * hands it to onSample, which does nothing unless overridden.
 */
package traffic;

import polling.BatchListener;
import polling.Event;

public abstract class TrafficSampleListenerBase implements BatchListener<TrafficTotals> {


    @Override
    public void onEventOccurred(Event event) {
        this.onSample((TrafficTotals) event);
    }

    public void onSample(TrafficTotals event) {

    }

    @Override
    public String getGeneratorIdentifier() {
        return TrafficMonitor.class.getName();
    }
}
