/*
 * Stores each power-save event in GovernorKangchen and sets resetPending before calling
 * applyPending, so that pass writes the two reset zeros once and then clears the flag.
 */
package governor;

import app.powersave.PowerModeIdentifierBase;
import app.powersave.PowerSaveListener;
import polling.Event;

class KangchenModeListener extends PowerModeIdentifierBase {
    final GovernorKangchen owner;

    KangchenModeListener(GovernorKangchen owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(PowerSaveListener event) {
        GovernorKangchen.setModeValue(this.owner, event);
        this.owner.resetPending = true;
        this.owner.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((PowerSaveListener) event);
    }
}
