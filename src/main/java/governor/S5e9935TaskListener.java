/*
 * Media resource listener for GovernorS5e9935. Each non-null event replaces the pid list and
 * encoder flag, then exactly one of three paths runs, and each ends in a reapply.
 */
package governor;

import app.power.ProcessManager;
import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class S5e9935TaskListener extends MediaProviderBase {

    final GovernorS5e9935 owner;

    S5e9935TaskListener(GovernorS5e9935 owner) {
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(Event event) {
        MediaResourceState mediaState = (MediaResourceState) event;
        if(mediaState == null) {
            return;
        }
        
        GovernorS5e9935.setPids(owner, mediaState.getPids());
        GovernorS5e9935.setEncoderActive(owner, mediaState.isEncoderActive());

        // screen recording is active
        if (GovernorS5e9935.isEncoderActive(owner)) {
            // apply state
            owner.applyPending();
            // An active encoder skips setTask and leaves taskMatched as it was; applyGovernor
            // still rules out BALANCE, which needs the encoder off.
            return;
        } else if (GovernorS5e9935.getPids(owner) != null && GovernorS5e9935.getPids(owner).size() > 0) {
            // remember pid of foreground process
            int pid = ProcessManager.findPidByProcessName(owner.context, owner.foregroundApp);
            // With pids present, the foreground app's pid is looked up by process name, and
            // setTask sets a match only if that pid is in the new list.
            owner.setTask(pid);
        } else {
            // Skip current task
            GovernorS5e9935.setTaskMatched(owner, false);
            // With a null or empty list, both flags are cleared, so the next reapply cannot pick
            // BALANCE.
            GovernorS5e9935.setEncoderActive(owner, false);
            owner.applyPending();
        }
    }
}
