/*
 * Copies the limit flag from each LimitState into GovernorExynos990's limitActive, then calls
 * applyPending. While that flag is true, applyGovernor skips its PERFORMANCE branch.
 */
package governor;

import polling.Event;
import pelneria.LimitProviderBase;
import pelneria.LimitState;

class Exynos990ConfigListener extends LimitProviderBase {
    final GovernorExynos990 governor;

    Exynos990ConfigListener(GovernorExynos990 governor) {
        this.governor = governor;
    }

    public void handleConfig(LimitState state) {
        // A null state is ignored, and the previous limit flag stays in place.
        if (state == null) {
            return;
        }
        GovernorExynos990.setLimitActive(this.governor, state.getLimit());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleConfig((LimitState) event);
    }
}
