/*
 * Converts crash/ANR, app error and foreground-service anomaly broadcasts into AppErrorEvent
 * objects. It keeps no state: each intent's package name, user id, uid and type extras are copied
 * straight into a new event, whichever of the three actions arrived.
 */
package app.crash;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class CrashReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return CrashReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.sec.android.rensarix.action.CRASH_ANR");
        filter.addAction("com.sec.android.rensarix.action.APP_ERROR");
        filter.addAction("com.sec.android.rensarix.action.FGS_ANOMALY");
        return filter;
    }

    @Override
    public AppErrorEvent createEvent(Context context, Intent intent) {
        String pkgName = intent.getStringExtra("pkgName");
        // Missing integer extras become -1; missing string extras come back null from
        // getStringExtra.
        int userId = intent.getIntExtra("userId", -1);
        int uid = intent.getIntExtra("uid", -1);
        String type = intent.getStringExtra("type");

        return new AppErrorEvent(pkgName, userId, uid, type);
    }
}
