/*
 * Broadcast receiver that sets the host's active flag from the intent's boolean "logging" extra,
 * treating a missing extra as false.
 */
package app.thermal2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoggingReceiver2 extends BroadcastReceiver {
    final ThermalRestrictionManager host;

    LoggingReceiver2(ThermalRestrictionManager host) {
        this.host = host;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        ThermalRestrictionManager.setActive(this.host, intent.getBooleanExtra("logging", false));
    }
}
