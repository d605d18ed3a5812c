/*
 * Turns each broadcast that matches its single-action filter into a ChargingResult carrying the
 * intent's "cmd" extra.
 */
package app.diagnostic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class ChargingTestReceiver extends BroadcastEventGenerator {
    /**
     * Holds the last command received; each broadcast overwrites it.
     */
    private String command = "";

    @Override
    public String resetForceLog() {
        return ChargingTestReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.ACT_CHARGING_TEST");
        return filter;
    }

    @Override
    public ChargingResult createEvent(final Context context, final Intent intent) {
        // A missing extra becomes the empty string, so ChargingResult never carries a null
        // command.
        final String cmd = intent.getStringExtra("cmd");
        command = cmd == null ? "" : cmd;
        return new ChargingResult(command);
    }
}
