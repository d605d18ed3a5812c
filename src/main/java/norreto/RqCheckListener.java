package norreto;

import check.CheckEvent;
import check.CheckSourceBase;

import polling.Event;

/**
 * Rechecks the run-queue sysfs each time a check event arrives.
 */
class RqCheckListener extends CheckSourceBase {
    final RunqueueBooster booster;

    RqCheckListener(RunqueueBooster booster) {
        this.booster = booster;
    }

    public void onRqCheckEvent(CheckEvent entry) {
        // Null events are ignored; any other Event type fails the cast.
        if (entry == null)
            return;

        booster.disableIfUnavailable();
    }

    @Override
    public void onEventOccurred(Event event) {
        onRqCheckEvent((CheckEvent) event);
    }
}
