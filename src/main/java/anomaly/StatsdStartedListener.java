/*
 * When statsd reports it has started, re-registers report fetching and then records a
 * STATSD_STARTED history entry with the stored version, both on the owner's handler.
 */
package anomaly;

import polling.Event;

class StatsdStartedListener extends DetectorGenerator {
    final ComponentTable owner;

    StatsdStartedListener(ComponentTable owner) {
        this.owner = owner;
    }

    private void restartStatsd() {
        this.owner.registerFetchReports();
        this.owner.recordStartedVersion();
    }

    public void onStatsdStarted(StatsdStartedEvent event) {
        this.owner.handler.post(() -> StatsdStartedListener.this.restartStatsd());
    }

    @Override
    public void onEventOccurred(Event event) {
        onStatsdStarted((StatsdStartedEvent)event);
    }
}
