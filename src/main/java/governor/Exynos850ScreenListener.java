/*
 * Listens for EldaLix events and asks GovernorExynos850 for a C-state boost. It does so only when
 * the cstate_control_level node existed at construction and the screen is not off.
 */
package governor;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class Exynos850ScreenListener extends EldaLixSourceBase {

    final GovernorExynos850 owner;

    Exynos850ScreenListener(GovernorExynos850 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        EldaLixEvent touchEvent = (EldaLixEvent) event;
        if (!GovernorExynos850.isCstateLocked(owner) || GovernorExynos850.isPowerMode(owner)) {
            return;
        }
        owner.boostCstate();
    }
}
