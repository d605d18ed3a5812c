/*
 * Responsiveness listener, created only when the enhanced CPU responsiveness floating feature is
 * present, that copies the enabled flag into GovernorMakalu and calls applyPending.
 */
package governor;

import app.performance2.NamedComponentBase;
import app.performance2.ResponsivenessState;
import polling.Event;

class MakaluFeatureListener extends NamedComponentBase {
    final GovernorMakalu governor;

    MakaluFeatureListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    public void handleFeature(ResponsivenessState state) {
        // A null state is skipped without calling applyPending.
        if (state != null) {
            GovernorMakalu.setResponsiveEnabled(this.governor, state.isEnabled());
            this.governor.applyPending();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleFeature((ResponsivenessState) event);
    }
}
