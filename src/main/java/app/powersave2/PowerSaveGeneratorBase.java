/*
 * Listener base identified by the PowerSaveModeReceiver class name, the same string that
 * receiver's resetForceLog returns.
 */
package app.powersave2;

import polling.SimpleEventListener;

public abstract class PowerSaveGeneratorBase implements SimpleEventListener{
    @Override
    public String getGeneratorIdentifier(){
        return PowerSaveModeReceiver.class.getName();
    }    
}
