/*
 * Passes every non-null EldaLixEvent to RunqueueBooster.onTouchEvent, which may start a short
 * polling burst. An event of another type makes the cast in onEventOccurred throw
 * ClassCastException.
 */
package norreto;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;

import polling.Event;

class RqEnableListener extends EldaLixSourceBase {
    final RunqueueBooster booster;

    RqEnableListener(RunqueueBooster booster) {
        this.booster = booster;
    }

    public void onRqEnableEvent(EldaLixEvent entry) {
        if (entry == null)
            return;

        booster.onTouchEvent();
    }

    @Override
    public void onEventOccurred(Event event) {
        onRqEnableEvent((EldaLixEvent) event);
    }
}
