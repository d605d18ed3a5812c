/*
 * Sets a CpuBoostManager's touch-active flag from media resource state, then recomputes its DVFS
 * state.
 */
package app.boost;

import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class ProcessListenerB extends MediaProviderBase {

    final CpuBoostManager owner;

    ProcessListenerB(CpuBoostManager boostManager) {
        this.owner = boostManager;
    }

    public void onMediaResourceChanged(MediaResourceState mediaResourceState) {
        // True while the media state lists any pids. A null state is not guarded and would throw
        // here.
        CpuBoostManager.setTouchActive(owner, mediaResourceState.hasPids());
        CpuBoostManager.refreshDvfsState(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onMediaResourceChanged((MediaResourceState) event);
    }
}
