/*
 * Listener base whose generator identifier is the CameraAvailabilityMonitor class name, the same
 * string that monitor's resetForceLog returns.
 */
package app.camera;

import polling.SimpleEventListener;

public abstract class CameraGeneratorBase implements SimpleEventListener{
    @Override
    public String getGeneratorIdentifier(){
        
        return CameraAvailabilityMonitor.class.getName();
    }
}
