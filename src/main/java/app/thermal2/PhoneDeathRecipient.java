/*
 * Binder death callback for PowerBackOffMode. It logs the phone process death and clears the
 * mode's telephony handle, so the next state change in applyLevel binds the service again.
 */
package app.thermal2;

import android.os.IBinder;

import app.thermal.ThermalManager;

class PhoneDeathRecipient implements IBinder.DeathRecipient
{
    final PowerBackOffMode mode;
    
    PhoneDeathRecipient(final PowerBackOffMode mode) {
        this.mode = mode;
    }
    
    @Override
    public void binderDied() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.mode.tag);
        sb.append(":: phone process died");
        ThermalManager.logSetting(sb.toString());
        PowerBackOffMode.setTelephony(this.mode, null);
    }
}
