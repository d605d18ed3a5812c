/*
 * Feeds media-resource updates into DisplayBoostController2: each event records whether the state
 * reports PIDs, then the controller recomputes its DVFS holds.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class BrightnessListener extends MediaProviderBase {

    final DisplayBoostController2 owner;

    BrightnessListener(DisplayBoostController2 boostController) {
        this.owner = boostController;
    }

    public void onMediaResourceChanged(MediaResourceState mediaResourceState) {
        DisplayBoostController2.setPidsPresent(owner, mediaResourceState.hasPids());
        DisplayBoostController2.updateDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast is unchecked, so only MediaResourceState events may arrive here; any other
        // Event type throws ClassCastException.
        this.onMediaResourceChanged((MediaResourceState) event);
    }
}
