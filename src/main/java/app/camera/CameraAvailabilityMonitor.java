/*
 * Event generator holding one availability flag, which its CameraAvailabilityCallback rewrites on
 * each camera-service callback. start2 is what registers that callback with the CameraManager.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import polling.EventGenerator;

public class CameraAvailabilityMonitor extends EventGenerator {
    private CameraManager cameraManager=null;
    private boolean available=false;
    
    /**
     * One callback instance per monitor, built with this so it can reach the flag; repeated start2
     * calls register this same object.
     */
    private CameraAvailabilityCallback callback = new CameraAvailabilityCallback(this);

    public CameraAvailabilityMonitor()
    {
        
    }
    
    static boolean isAvailable(CameraAvailabilityMonitor monitor)
    {
        return monitor.available;
    }
    
    static void setAvailable(CameraAvailabilityMonitor monitor, boolean available)
    {
        monitor.available = available;
    }
    
    @Override
    public void start2(Context context)
    {
        if(cameraManager == null){
            // The CameraManager is fetched once and cached for later start2 calls.
            cameraManager=(CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        }
        // A null handler makes callbacks arrive on the calling thread's looper.
        cameraManager.registerAvailabilityCallback(callback, null);
    }

    @Override
    public String resetForceLog(){
        return CameraAvailabilityMonitor.class.getName();
    }
}
