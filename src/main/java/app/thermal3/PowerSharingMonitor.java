/*
 * Registers a PowerSharingListener with MonitorManager and republishes each boolean it reports as
 * the "PowerSharing" status; no state is kept here.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class PowerSharingMonitor {
    
    PowerSharingListener powerListener = null;
    
    public PowerSharingMonitor(Context context) {
        powerListener = new PowerSharingListener(this);
        MonitorManager.getInstance(context).processEvent(powerListener);
    }
    
    void reportPowerSharing(boolean enabled) {
        ServiceHolder.forwardStatus("PowerSharing", enabled);
    }

}
