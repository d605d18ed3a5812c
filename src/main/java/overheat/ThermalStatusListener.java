/*
 * Despite its name, this tracks network type: controller.lteActive is true only when the reported
 * type code equals 13. The controller registers it for 5-minute polling.
 */
package overheat;

import app.traffic.NetworkInfoBase;
import app.traffic.NetworkType;
import polling.Event;

class ThermalStatusListener extends NetworkInfoBase {
    
    final OverheatController controller;
    
    ThermalStatusListener(OverheatController overheatController) {
        controller = overheatController;
    }
    
    public void updateThermalStatus(NetworkType networkType) {
        controller.lteActive = networkType.getType() == 13;
    }
    
    @Override
    public void onEventOccurred(Event event) {
        updateThermalStatus((NetworkType) event);
    }
    
}
