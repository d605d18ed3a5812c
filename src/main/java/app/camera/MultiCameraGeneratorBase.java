/*
 * Listener base whose generator identifier is the MultiCameraMonitor class name, the same string
 * that monitor's resetForceLog returns.
 */
package app.camera;

import polling.SimpleEventListener;

public abstract class MultiCameraGeneratorBase implements SimpleEventListener{
    @Override
    public String getGeneratorIdentifier(){
        
        return MultiCameraMonitor.class.getName();
    }
}
