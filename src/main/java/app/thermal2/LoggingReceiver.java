/*
 * On each broadcast, stores the boolean "logging" extra in the owner ThermalMonitor's
 * jobRestricted field. The value falls back to false when the extra is absent.
 */
package app.thermal2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoggingReceiver extends BroadcastReceiver {
    final ThermalMonitor owner;

    LoggingReceiver(ThermalMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.owner.jobRestricted = intent.getBooleanExtra("logging", false);
    }
}
