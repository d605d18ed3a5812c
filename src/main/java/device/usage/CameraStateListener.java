/*
 * Logs camera state changes for a CameraMonitor. Newlines in the reported info are replaced with
 * spaces, and a log line is written only when the flattened text differs from the stored lastInfo,
 * which is then updated. lastInfo must be non-null, because equals is called on it.
 */
package device.usage;

import app.thermal.ThermalManager;
import polling.Event;
import camerastate.CameraStateBase;
import camerastate.CameraStateInfo;

class CameraStateListener extends CameraStateBase {
    final CameraMonitor monitor;

    CameraStateListener(CameraMonitor cm) {
        monitor = cm;
    }

    public void handleCameraState(CameraStateInfo prop) {
        String newInfo = prop.getInfo().replace("\n", " ");
        if(!monitor.lastInfo.equals(newInfo)) {
            monitor.lastInfo = newInfo;
            ThermalManager.logSetting("camera running :: " + monitor.cameraRunning + "  client : " + prop.getClient() + " info : " + monitor.lastInfo);
        }
    }

    @Override
    public void onEventOccurred(Event ev) {
        handleCameraState((CameraStateInfo) ev);
    }
}
