/*
 * Forwards the OTG status from USB state events through the OtgStateListener registered in the
 * constructor.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class OtgMonitor {
    OtgStateListener listener = null;

    public OtgMonitor(Context context) {
        listener = new OtgStateListener(this);
        MonitorManager.getInstance(context).processEvent(listener);
    }

    void applyOtg(boolean connected) {
        ServiceHolder.forwardStatus("OTG", connected);
    }
}
