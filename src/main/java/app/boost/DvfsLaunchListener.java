/*
 * Sets DvfsBoostController's scrolling flag whenever the media resource state has pids and updates
 * the boost. Any pids release the base DVFS hold until a state without pids arrives.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class DvfsLaunchListener extends MediaProviderBase {
    final DvfsBoostController owner;

    DvfsLaunchListener(DvfsBoostController dvfsBoostController) {
        this.owner = dvfsBoostController;
    }

    public void onEventOccurred(MediaResourceState mediaResourceState) {
        DvfsBoostController.setScrolling(this.owner, mediaResourceState.hasPids());
        DvfsBoostController.update(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((MediaResourceState) event);
    }
}
