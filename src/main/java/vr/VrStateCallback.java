/*
 * Publishes every VR state callback, without filtering, as a VrState on VrMonitor, storing the
 * event before calling hasStateChanged.
 */
package vr;

import android.service.vr.IVrStateCallbacks;

class VrStateCallback extends IVrStateCallbacks.Stub {
    final VrMonitor monitor;

    VrStateCallback(VrMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onVrStateChanged(boolean state) {
        this.monitor.setLastEvent(new VrState(state));
        this.monitor.hasStateChanged();
    }
}
