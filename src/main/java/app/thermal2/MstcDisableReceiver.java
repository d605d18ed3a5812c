/*
 * Listens for the DISABLE_MSTC broadcast and toggles the host's CP low controller. A positive
 * mstc_disable extra disables it and records state 1; any other value enables it and records -1.
 * After logging, it posts a DelayedLimitNotifier to the host handler, which reports the recorded
 * state as limit 3.
 */
package app.thermal2;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import app.thermal.ThermalManager;
import polling.FilteredReceiver;

class MstcDisableReceiver extends FilteredReceiver {
    final ThermalRestrictionManager host;
    int mstcState;

    MstcDisableReceiver(ThermalRestrictionManager host) {
        // -999 marks that no intent has been handled yet.
        this.mstcState = -999;
        this.host = host;
    }

    @Override // polling.FilteredReceiver
    public IntentFilter getFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.DISABLE_MSTC");
        return filter;
    }

    @Override // polling.FilteredReceiver
    public void handleIntent(Context context, Intent intent) {
        String msg;
        if (ThermalRestrictionManager.getCpLowController(this.host) == null || intent == null || !intent.getAction().equals("com.samsung.intent.action.DISABLE_MSTC")) {
            return;
        }
        if (intent.getIntExtra("mstc_disable", 0) > 0) {
            this.mstcState = 1;
            ThermalRestrictionManager.getCpLowController(this.host).disable();
            msg = "MSTC disable";
        } else {
            this.mstcState = -1;
            ThermalRestrictionManager.getCpLowController(this.host).enable();
            msg = "MSTC enable";
        }
        ThermalManager.logSetting(msg);
        // The notifier copies mstcState now, so a later intent cannot change the value this post
        // reports.
        ThermalRestrictionManager.getHandler(this.host).post(new DelayedLimitNotifier(this));
    }
}
