/*
 * Feeds limit-state events into DisplayBoostController. The limit flag of a non-null LimitState is
 * stored as modeEnabled and the boost is recomputed, while null events are dropped. The Event
 * overload casts and delegates to the typed one.
 */
package app.boost;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class DisplayConfigListener extends LimitProviderBase {
    final DisplayBoostController owner;

    DisplayConfigListener(DisplayBoostController displayBoostController) {
        this.owner = displayBoostController;
    }

    public void onEventOccurred(LimitState limitState) {
        if (limitState != null) {
            DisplayBoostController.setModeEnabled(this.owner, limitState.getLimit());
            DisplayBoostController.applyBoostFor(this.owner);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((LimitState) event);
    }
}
