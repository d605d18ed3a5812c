/*
 * Turns every EldaLix event into a call to DisplayBoostController2.scheduleBoost without reading
 * the event's contents.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class ResumeBoostListener extends EldaLixSourceBase {
    final DisplayBoostController2 owner;

    ResumeBoostListener(DisplayBoostController2 displayBoostController2) {
        this.owner = displayBoostController2;
    }

    public void onEventOccurred(EldaLixEvent eldaLixEvent) {
        DisplayBoostController2.scheduleBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((EldaLixEvent) event);
    }
}
