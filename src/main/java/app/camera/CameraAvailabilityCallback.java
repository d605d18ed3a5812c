/*
 * Relays camera-service availability callbacks into a CameraAvailabilityMonitor. Each callback
 * writes the monitor's flag through its static setter, wraps the flag it reads back in a
 * CameraStatus, stores that as the monitor's last event, then calls hasStateChanged.
 */
package app.camera;

import android.hardware.camera2.CameraManager;

class CameraAvailabilityCallback extends CameraManager.AvailabilityCallback{
    
    final CameraAvailabilityMonitor monitor;
    
    CameraAvailabilityCallback(CameraAvailabilityMonitor monitor) {
        this.monitor = monitor;
    }
    
    @Override 
    public void onCameraAvailable(String cameraId){
        CameraAvailabilityMonitor.setAvailable(monitor, false);
        // The event is built from the flag written just above, so the event and the monitor's flag
        // match.
        monitor.setLastEvent(new CameraStatus(CameraAvailabilityMonitor.isAvailable(monitor)));
        monitor.hasStateChanged();
    }

    @Override 
    public void onCameraUnavailable(String cameraId){
        CameraAvailabilityMonitor.setAvailable(monitor, true);
        monitor.setLastEvent(new CameraStatus(CameraAvailabilityMonitor.isAvailable(monitor)));
        monitor.hasStateChanged();
    }   
}
