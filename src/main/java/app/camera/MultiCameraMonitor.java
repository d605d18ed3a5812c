/*
 * Event generator whose state is a camera count plus two raw id sets that MultiCameraCallback
 * edits directly; the count is reached only through the static accessors. start2 lazily fetches
 * the CameraManager and registers the callback with it.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraManager;

import java.util.HashSet;

import polling.EventGenerator;

public class MultiCameraMonitor extends EventGenerator
{
    private CameraManager cameraManager=null;
    /**
     * Holds the cameraIds size at which the last event was sent; notifyCameraCountChanged compares
     * the current size against it.
     */
    private int cameraCount=0;
    /**
     * Package-private so the callback can add and remove ids without accessors.
     */
    HashSet activeCameraIds;
    HashSet cameraIds;
    
    private MultiCameraCallback callback = new MultiCameraCallback(this);

    public MultiCameraMonitor() {
        activeCameraIds = new HashSet();
        cameraIds = new HashSet();
    }

    static int getCameraCount(MultiCameraMonitor monitor) {
        return monitor.cameraCount;
    }

    static void setCameraCount(MultiCameraMonitor monitor, int cameraCount) {
        monitor.cameraCount = cameraCount;
    }

    @Override
    public void start2(Context context){
        if(cameraManager == null){
            cameraManager=(CameraManager)context.getSystemService(Context.CAMERA_SERVICE);
        }
        // A null handler makes callbacks arrive on the calling thread's looper.
        cameraManager.registerAvailabilityCallback(callback, null);
    }
    
    @Override
    public String resetForceLog(){
        return MultiCameraMonitor.class.getName();
    }
}
