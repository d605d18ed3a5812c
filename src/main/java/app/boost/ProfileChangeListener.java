/*
 * Mirrors whether each MediaResourceState reports PIDs into PowerBoostController's pidsPresent
 * flag and re-evaluates the hold, so reported PIDs release it.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class ProfileChangeListener extends MediaProviderBase {

    final PowerBoostController owner;

    ProfileChangeListener(PowerBoostController powerBoostController) {
        this.owner = powerBoostController;
    }

    public void onMediaResourceChanged(MediaResourceState mediaResourceState) {
        PowerBoostController.setPidsPresent(owner, mediaResourceState.hasPids());
        PowerBoostController.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        this.onMediaResourceChanged((MediaResourceState) event);
    }
}
