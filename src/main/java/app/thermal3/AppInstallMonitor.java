/*
 * Toggles the "AppInstallDelay" restriction as the foreground app changes. The rule is disabled
 * when a specific installer package comes to the foreground, and enabled again on the next
 * foreground change to another package. The constructor fetches the rule, registers
 * AppInstallListener and evaluates the event returned by processEvent straight away.
 */
package app.thermal3;

import android.content.Context;

import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

public class AppInstallMonitor {
    
    ForegroundAppEvent lastInstallEvent;
    
    private AppInstallListener installListener;
    private Limiter delayRule;
    private Context context;

    /**
     * True from the moment the installer comes forward until the next change away from it; it
     * keeps later non-installer events from re-enabling the rule again and again.
     */
    private boolean installing;
    
    public AppInstallMonitor(Context context) {
        this.context = context;
        
        ThermalRestrictionManager policy = ThermalRestrictionManager.getInstance(context, null);
        if(policy != null)
            delayRule = policy.getRestriction("AppInstallDelay");
        
        installListener = new AppInstallListener(this);
        lastInstallEvent = (ForegroundAppEvent) MonitorManager.getInstance(this.context).processEvent(installListener);
        
        // Applies the current state at start-up; a null return is ignored by the null check in
        // onInstallEvent.
        onInstallEvent(lastInstallEvent);
    }

    /**
     * Example: installer, then launcher, then camera. The first disables the rule, the second
     * enables it and clears installing, and the third returns early. Null events or null package
     * names change nothing.
     */
    void onInstallEvent(ForegroundAppEvent installEvent) {
        boolean turnOnDelayRule;
        
        if(installEvent != null && installEvent.getPackageName() != null) {
            if ("com.sec.android.preloadinstaller".equals(installEvent.getPackageName())) {
                turnOnDelayRule = true;
                
            } else if(!installing) {
                return;
                
            } else {
                turnOnDelayRule = false;
            }
            
            if(turnOnDelayRule) {
                delayRule.disable();
                
                installing = true;
            } else {
                delayRule.enable();
                
                installing = false;
            }
        }
    }
    
}
