/*
 * SSRM status listener for GovernorLhotse. Each non-null status replaces the stored one and
 * triggers a reapply, where only a status whose name matches PROP_KEY with a true value moves
 * surfaceflinger to cpus 4-7.
 */
package governor;

import app.evvotia.SsrmGeneratorBase;
import app.evvotia.SsrmStatus;
import polling.Event;

class LhotseCpuListener extends SsrmGeneratorBase {

    final GovernorLhotse owner;

    LhotseCpuListener(GovernorLhotse owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        SsrmStatus ssrmEvent = (SsrmStatus) event;
        if(ssrmEvent == null) {
            return;
        }
        // Keep state of SSRM events
        GovernorLhotse.setScreenState(owner, ssrmEvent);
        // Apply changes to sysfs
        owner.applyPending();
    }
}
