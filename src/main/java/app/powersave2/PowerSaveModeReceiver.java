/*
 * Broadcast-driven generator that, on each power-save change broadcast, reads the global low_power
 * setting. It reports the new state, the previous state and whether the two differ. The previous
 * state is this instance's own last reading, kept in fields between broadcasts.
 */
package app.powersave2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import polling.BroadcastEventGenerator;

public class PowerSaveModeReceiver extends BroadcastEventGenerator {
    
    private boolean powerSaveOn = false;
    private boolean wasPowerSaveOn = false;
    private boolean changed = false;
 
    @Override
    public String resetForceLog(){
        
        return PowerSaveModeReceiver.class.getName();
    }
    
    @Override
    public IntentFilter createFilter(){

        IntentFilter filter = new IntentFilter();
        filter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
        return filter;
    }
    
    @Override
    public PowerSaveDetailState createEvent(Context context, Intent intent){
        
        String action = intent.getAction();
        // The prior reading is captured before any update, so an intent with another action
        // reports changed as false.
        wasPowerSaveOn = powerSaveOn;
        if (action != null && "android.os.action.POWER_SAVE_MODE_CHANGED".equals(action)) {
            int value = Settings.Global.getInt(context.getContentResolver(),"low_power",-999);
            // A missing setting returns the -999 default and counts as off, as does 0; any other
            // value counts as on. Example: previously off, a setting of 1 gives (true, false,
            // true).
            powerSaveOn = (value != -999 && value != 0);
        }
        changed = (powerSaveOn != wasPowerSaveOn);
        
        return new PowerSaveDetailState(powerSaveOn, wasPowerSaveOn, changed);
    }
}
