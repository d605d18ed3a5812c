/*
 * Sets CpuBoostController's touchActive flag from whether the media resource state reports any
 * pids, then reapplies the boost; the Event overload casts and delegates.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class ResumeLaunchListener extends MediaProviderBase {
    final CpuBoostController owner;

    ResumeLaunchListener(CpuBoostController cpuBoostController) {
        this.owner = cpuBoostController;
    }

    public void onEventOccurred(MediaResourceState mediaResourceState) {
        CpuBoostController.setTouchActive(this.owner, mediaResourceState.hasPids());
        CpuBoostController.applyBoost(this.owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onEventOccurred((MediaResourceState) event);
    }
}
