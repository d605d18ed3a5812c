/*
 * Forwards the NReal status, which follows the dock state reported to NRealStateListener; nothing
 * is forwarded until the first event, so nrealActive starts false.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class NRealMonitor {
    Context context;
    boolean nrealActive = false;

    public NRealMonitor(Context ctx) {
        context = ctx;
        MonitorManager.getInstance(context).processEvent(new NRealStateListener(this));
    }

    void applyNRealState() {
        ServiceHolder.forwardStatus("NReal", nrealActive);
    }
}
