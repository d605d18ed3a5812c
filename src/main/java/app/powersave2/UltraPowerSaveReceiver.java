/*
 * Broadcast-driven generator that builds an on/off state fresh from each intent. A
 * minimal_battery_use system setting equal to 1 means on. For the emergency-state action, the
 * intent's reason extra replaces that reading.
 */
package app.powersave2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import polling.BroadcastEventGenerator;

public class UltraPowerSaveReceiver extends BroadcastEventGenerator {
    
    private boolean ultraPowerSaveOn = false;
    
    @Override
    public String resetForceLog(){
        
        return UltraPowerSaveReceiver.class.getName();
    }
    
    @Override
    public IntentFilter createFilter(){
        
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.intent.action.ULTRA_POWER_SAVING_MODE_CHANGED");
        filter.addAction("com.samsung.intent.action.EMERGENCY_STATE_CHANGED");
        return filter;
    }
    
    @Override
    public PowerSaveState createEvent(Context context, Intent intent){
        
        // A missing setting falls back to 0 and reads as off.
        ultraPowerSaveOn = (Settings.System.getInt(context.getContentResolver(), "minimal_battery_use", 0) == 1);
        
        if("com.samsung.intent.action.EMERGENCY_STATE_CHANGED".equals(intent.getAction())){
            // Only a reason of exactly 3 counts as on; a missing extra defaults to 0, which is
            // off. This overrides the setting read above, for this action only.
            ultraPowerSaveOn = (intent.getIntExtra("reason", 0) == 3);
        }
                
        return new PowerSaveState(ultraPowerSaveOn);
    }
}
