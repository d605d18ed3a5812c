/*
 * Listener base identified by the UltraPowerSaveReceiver class name, the same string that
 * receiver's resetForceLog returns.
 */
package app.powersave2;

import polling.SimpleEventListener;

public abstract class UltraPowerSaveGeneratorBase implements SimpleEventListener{
    @Override
    public String getGeneratorIdentifier(){
        return UltraPowerSaveReceiver.class.getName();
    }
}
