/*
 * Copies a LimitState flag into the Exynos2100Governor's touchActive field and re-applies.
 */
package governor;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class Exynos2100TouchListener extends LimitProviderBase {
    final Exynos2100Governor governor;

    Exynos2100TouchListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(LimitState limitEvent) {
        if (limitEvent == null) {
            return;
        }
        // While touchActive is true, applyGovernor skips PERFORMANCE even in mode 2 and settles on
        // BALANCE or NORMAL.
        Exynos2100Governor.setTouchActive(this.governor, limitEvent.getLimit());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((LimitState) e);
    }
}
