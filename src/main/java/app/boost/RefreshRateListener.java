/*
 * Copies the limit from each LimitState into DisplayBoostController2's boostSuppressed flag and
 * recomputes DVFS state. While the flag is set, a non-zero responsiveness level no longer selects
 * the high sysfs path.
 */
package app.boost;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class RefreshRateListener extends LimitProviderBase {

    final DisplayBoostController2 owner;

    RefreshRateListener(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onLimitChanged(LimitState limitState) {
        if (limitState == null) {
            return;
        }
        DisplayBoostController2.setBoostSuppressed(owner, limitState.getLimit());
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onLimitChanged((LimitState) event);
    }
}
