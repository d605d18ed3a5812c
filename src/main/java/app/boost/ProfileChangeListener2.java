/*
 * Mirrors whether each MediaResourceState reports PIDs into PowerBoostController2's pidsPresent
 * flag and re-evaluates the hold, so reported PIDs release it.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class ProfileChangeListener2 extends MediaProviderBase {

    final PowerBoostController2 owner;

    ProfileChangeListener2(PowerBoostController2 powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onMediaResourceChanged(MediaResourceState mediaResourceState) {
        PowerBoostController2.setPidsPresent(owner, mediaResourceState.hasPids());
        PowerBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onMediaResourceChanged((MediaResourceState) event);
    }
}
