/*
 * On a statsd start event, posts to the owner's handler a call that logs the initial anomaly
 * state; the start time in the event is not read.
 */
package anomaly;

import polling.Event;

class StatsdStartedRefresher extends DetectorGenerator {
    final AnomalyConfigManager owner;

    StatsdStartedRefresher(AnomalyConfigManager owner) {
        this.owner = owner;
    }

    private void restoreStatsdConfig() {
        AnomalyUtils.logInitialState(this.owner.context);
    }

    public void onStatsdStartedEvent(StatsdStartedEvent event) {
        this.owner.handler.post(() -> StatsdStartedRefresher.this.restoreStatsdConfig());
    }

    @Override
    public void onEventOccurred(Event event) {
        onStatsdStartedEvent((StatsdStartedEvent)event);
    }
}
