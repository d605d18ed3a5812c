package app.thermal2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class LoggingReceiver2 extends BroadcastReceiver {
    final LimitManager host;

    LoggingReceiver2(LimitManager host) {
        this.host = host;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        // A missing "logging" extra counts as false, so a broadcast without it deactivates the
        // host.
        LimitManager.setActive(this.host, intent.getBooleanExtra("logging", false));
    }
}
