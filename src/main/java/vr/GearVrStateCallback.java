/*
 * Binder callback that turns Gear VR state codes into GearVrState events on GearVrMonitor. Each
 * event is stored first, then hasStateChanged is called.
 */
package vr;

import com.samsung.android.vr.IGearVrStateCallbacks;

class GearVrStateCallback extends IGearVrStateCallbacks.Stub {
    final GearVrMonitor monitor;

    GearVrStateCallback(GearVrMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public void onGearVrStateChanged(int state, int vendorCode) {
        GearVrState gearVrState;
        // Only states 1 and 2 produce an event; any other value leaves the previously published
        // event current.
        switch (state) {
            case 1:
                gearVrState = new GearVrState(true);
                break;
            case 2:
                gearVrState = new GearVrState(false);
                break;
            default:
                gearVrState = null;
                break;
        }
        if (gearVrState != null) {
            this.monitor.setLastEvent(gearVrState);
            this.monitor.hasStateChanged();
        }
    }
}
