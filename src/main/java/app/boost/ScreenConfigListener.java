/*
 * Delivers responsiveness levels to DisplayBoostController2. The value of a non-null state is
 * stored as the responsiveness level and the DVFS state is updated, while null states are ignored.
 * The Event overload casts and delegates.
 */
package app.boost;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class ScreenConfigListener extends NamedComponentBase {
    final DisplayBoostController2 owner;

    ScreenConfigListener(DisplayBoostController2 displayBoostController2) {
        this.owner = displayBoostController2;
    }

    public void onEventOccurred(ResponsivenessState responsivenessState) {
        if (responsivenessState != null) {
            DisplayBoostController2.setResponsivenessLevel(this.owner, responsivenessState.getValue());
            DisplayBoostController2.updateDvfsState(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((ResponsivenessState) event);
    }
}
