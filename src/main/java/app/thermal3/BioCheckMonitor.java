/*
 * Registers a BioCheckListener with MonitorManager at construction and republishes each
 * authentication-active flag it reports as the "BioCheckStart" status. The value that processEvent
 * returns is not used.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;

public class BioCheckMonitor {
  
    Context context;
    BioCheckListener bioListener = null;
    
    public BioCheckMonitor(Context context) {
        this.context = context;
        
        bioListener = new BioCheckListener(this);
        MonitorManager.getInstance(this.context).processEvent(bioListener);
    }
    
    void reportBioCheck(boolean pEnabled) {
        ServiceHolder.forwardStatus("BioCheckStart", pEnabled);
    }

}
