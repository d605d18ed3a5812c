/*
 * Event carrying a single boolean, fixed at construction and returned by getActive.
 */
package app.camera;

import polling.Event;

public class CameraStatus implements Event {
    private boolean active;
    
    public CameraStatus(boolean active)
    {
        this.active=active;
    }
    
    public boolean getActive(){
        return active;
    }
}
