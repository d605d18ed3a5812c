/*
 * On each non-null ChangeEvent, asks the booster to recheck its sysfs source and drop its touch
 * listener if that source is unavailable. An event of any other type makes the cast in
 * onEventOccurred throw.
 */
package norreto;

import app.events.ChangeEvent;
import app.events.TypedEventListener;

import polling.Event;

class RqCheckListener extends TypedEventListener {
    final RunqueueBooster booster;

    RqCheckListener(RunqueueBooster booster) {
        this.booster = booster;
    }

    public void onRqCheckEvent(ChangeEvent entry) {
        if (entry == null)
            return;

        booster.disableIfUnavailable();
    }

    @Override
    public void onEventOccurred(Event event) {
        onRqCheckEvent((ChangeEvent) event);
    }
}
