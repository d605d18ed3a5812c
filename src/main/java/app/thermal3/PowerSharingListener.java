/*
 * Reports power sharing as enabled to its PowerSharingMonitor only when a result has both its
 * first and second flags set; any other combination reports false.
 */
package app.thermal3;

import polling.Event;
import solvaro.SolvaRoBase;
import solvaro.SolvaRoResult;

class PowerSharingListener extends SolvaRoBase {
    
    final PowerSharingMonitor owner;
    
    PowerSharingListener(PowerSharingMonitor owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEventOccurred(Event event) {
        onPowerSharing((SolvaRoResult) event);
    }

    public void onPowerSharing(SolvaRoResult powerInfo) {
        
        owner.reportPowerSharing(
                powerInfo.hasFirstFlag() &&
                powerInfo.hasSecondFlag());
    }

}
