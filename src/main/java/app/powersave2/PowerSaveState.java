/*
 * Event carrying one enabled flag, set at construction and read through getEnabled.
 */
package app.powersave2;

import polling.Event;

public class PowerSaveState implements Event{
    private boolean enabled;
    
    public PowerSaveState(boolean enable){
        this.enabled = enable;
    }
    
    public boolean getEnabled(){
        return enabled;
    }
}
