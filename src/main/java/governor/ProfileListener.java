/*
 * Sets the RamenGovernor's boostActive from whether an audio playback event has active UIDs, then
 * calls applyPending. boostActive is another of the three conditions for the minimum-frequency
 * hold.
 */
package governor;

import audio.ActiveUidsEvent;
import audio.AudioPlaybackSourceBase;
import polling.Event;

class ProfileListener extends AudioPlaybackSourceBase {
    final RamenGovernor owner;
    ProfileListener(RamenGovernor oh) {
        owner = oh;
    }
    public void handleEvent(ActiveUidsEvent event) {
        RamenGovernor.setBoostActive(owner, event.hasUids());
        owner.applyPending();
    }
    @Override
    public void onEventOccurred(Event event) {
        handleEvent((ActiveUidsEvent) event);
    }
}
