/*
 * Marks a trigger as pending on each event and asks the indicator to serve it at once, which
 * happens only if a game-profiled app is visible.
 */
package perf.policy;

import app.hangouts.HangoutsGeneratorBase;
import app.hangouts.HangoutsListener;
import polling.Event;

class BadgeTriggerListener extends HangoutsGeneratorBase {
    final BadgeIndicator owner;

    BadgeTriggerListener(BadgeIndicator indicator) {
        this.owner = indicator;
    }

    public void onTriggerEvent(HangoutsListener event) {
        this.owner.pending = true;
        BadgeIndicator.applyPending(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onTriggerEvent((HangoutsListener)event);
    }
}
