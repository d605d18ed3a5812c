/*
 * Media-resource listener that stores whether any pids are present in GovernorMakalu and calls
 * applyPending. Present pids send applyGovernor into its first branch.
 */
package governor;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class MakaluPollingListener extends MediaProviderBase {
    final GovernorMakalu governor;

    MakaluPollingListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    public void handlePoll(MediaResourceState state) {
        // There is no null check here, so the state passed in must not be null.
        GovernorMakalu.setPidsPresent(this.governor, state.hasPids());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePoll((MediaResourceState) event);
    }
}
