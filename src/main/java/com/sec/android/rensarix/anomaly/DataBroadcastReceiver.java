/*
 * Routes two kinds of broadcast into EventRegistry.dispatch. statsd-started becomes a fresh intent
 * stamped with the wall-clock time of receipt. Anything else becomes DATA_BROADCAST carrying the
 * original extras.
 */
package com.sec.android.rensarix.anomaly;

import android.app.StatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import anomaly.StatsdStartedReceiver;
import app.power.EventRegistry;

/**
 * Target of the statsd fetch-reports operation (DATA_BROADCAST, for DataBroadcastReceiver2) and of
 * statsd's STATSD_STARTED broadcast (for StatsdStartedReceiver).
 */
public class DataBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent data;
        if (StatsManager.ACTION_STATSD_STARTED.equals(intent.getAction())) {
            data = new Intent(StatsdStartedReceiver.ACTION_STATSD_STARTED);
            // The original extras are dropped here, and only the receipt time in milliseconds is
            // passed on.
            data.putExtra("statsd_started_time", System.currentTimeMillis());
        } else {
            data = new Intent("com.sec.android.rensarix.anomaly.action.DATA_BROADCAST");
            data.putExtras(intent);
        }
        EventRegistry.getInstance(context).dispatch(data);
    }
}
