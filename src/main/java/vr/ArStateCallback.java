/*
 * Binder callback that turns AR state codes into ArState events on ArMonitor, storing each event
 * before calling hasStateChanged.
 */
package vr;

import com.samsung.android.vr.IARStateCallbacks;

class ArStateCallback extends IARStateCallbacks.Stub {
    final ArMonitor monitor;

    ArStateCallback(ArMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onARStateChanged(int state, int vendorCode) {
        ArState arState;
        // Only 4097 and 4098 produce an event; any other state leaves the last published event
        // unchanged.
        switch (state) {
            case 4097:
                arState = new ArState(true);
                break;
            case 4098:
                arState = new ArState(false);
                break;
            default:
                arState = null;
                break;
        }
        if (arState != null) {
            this.monitor.setLastEvent(arState);
            this.monitor.hasStateChanged();
        }
    }
}
