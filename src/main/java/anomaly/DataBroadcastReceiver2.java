/*
 * Turns each DATA_BROADCAST intent into a DataBroadcastInfo carrying its last report time and
 * config key. It names itself by class, the same identifier DataBroadcastGenerator reports.
 */
package anomaly;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.RegisteredEventGenerator;

public class DataBroadcastReceiver2 extends RegisteredEventGenerator {
    @Override
    public String resetForceLog() {
        return DataBroadcastReceiver2.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.sec.android.rensarix.anomaly.action.DATA_BROADCAST");
        return intentFilter;
    }

    @Override
    public DataBroadcastInfo createEvent(Context context, Intent intent) {
        // Missing extras default to -1.
        return new DataBroadcastInfo(intent.getLongExtra("android.app.extra.LAST_REPORT_TIME", -1), intent.getLongExtra("android.app.extra.STATS_CONFIG_KEY", -1));
    }
}
