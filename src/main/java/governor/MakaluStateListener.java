/*
 * Audio-playback listener that stores whether any uids are active in GovernorMakalu and calls
 * applyPending. Active uids send applyGovernor into its first branch.
 */
package governor;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import polling.Event;

class MakaluStateListener extends AudioPlaybackSourceBase {
    final GovernorMakalu governor;

    MakaluStateListener(GovernorMakalu governor) {
        this.governor = governor;
    }

    public void handleState(ActiveUidsEvent event) {
        // There is no null check here, so the event must not be null.
        GovernorMakalu.setUidsActive(governor, event.hasUids());
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handleState((ActiveUidsEvent) event);
    }
}
