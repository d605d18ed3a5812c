/*
 * Reapplies CpuBoostController's boost on every EldaLix event without reading the event, so it
 * serves only as a trigger to recompute.
 */
package app.boost;

import app.eldalix.EldaLixEvent;
import app.eldalix.EldaLixSourceBase;
import polling.Event;

class ResumeStateListener extends EldaLixSourceBase {
    final CpuBoostController owner;

    ResumeStateListener(CpuBoostController cpuBoostController) {
        this.owner = cpuBoostController;
    }

    public void onEventOccurred(EldaLixEvent eldaLixEvent) {
        CpuBoostController.applyBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((EldaLixEvent) event);
    }
}
