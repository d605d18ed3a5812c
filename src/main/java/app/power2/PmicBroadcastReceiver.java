/*
 * Sets its PowerMonitor's sensing limit from matching broadcasts; while the limit is set, the
 * monitor stops reading sysfs and resends its last values.
 */
package app.power2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class PmicBroadcastReceiver extends BroadcastReceiver {
    final PowerMonitor monitor;

    PmicBroadcastReceiver(PowerMonitor monitor) {
        this.monitor = monitor;
    }

    public void onReceive(Context context, Intent intent) {
        // A missing extra reads as false, which lifts the limit.
        if ("com.salab.act.intent.SSRM".equals(intent.getAction()))
            PowerMonitor.setSensingLimit(this.monitor, intent.getBooleanExtra("pmic_sensing_limit", false));
    }
}
