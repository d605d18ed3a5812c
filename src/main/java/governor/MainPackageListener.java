/*
 * Tracks the display height reported in resolution results and reapplies LassenGovernor's settings
 * only when the height changes. A null result or a null height is dropped.
 */
package governor;

import app.display.AbstractResolutionGenerator;
import app.display.ResolutionResult;
import polling.Event;

class MainPackageListener extends AbstractResolutionGenerator {
    final LassenGovernor owner;

    MainPackageListener(LassenGovernor owner) {
        super();
        this.owner = owner;
    }

    public void handleEvent(ResolutionResult result) {
        if (result == null) {
            return;
        }
        String height = result.getHeight();
        if (height == null) {
            return;
        }
        // A repeated height does nothing: "2400" followed by "2400" runs applyPending once.
        // owner.resolution must be non-null for equals.
        if (!this.owner.resolution.equals(height)) {
            LassenGovernor owner = this.owner;
            owner.resolution = height;
            this.owner.applyPending();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ResolutionResult) event);
    }
}
