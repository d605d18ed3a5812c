/*
 * Passes the intent's boolean "logging" extra to the owning CpuPidPolicy; a missing extra counts
 * as false.
 */
package app.thermal2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoggingReceiver3 extends BroadcastReceiver {
    final CpuPidPolicy owner;

    LoggingReceiver3(CpuPidPolicy cpuPidPolicy) {
        owner = cpuPidPolicy;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        CpuPidPolicy.setSysPropsEnabled(owner, intent.getBooleanExtra("logging", false));
    }
}
