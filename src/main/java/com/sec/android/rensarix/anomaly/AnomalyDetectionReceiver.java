/*
 * Repackages any received broadcast as a DETECT_ANOMALY intent limited to this package. The new
 * intent carries all the original extras and is handed to EventRegistry.dispatch.
 */
package com.sec.android.rensarix.anomaly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.power.EventRegistry;

/**
 * Target of the statsd broadcast subscriber: hands the alert with its extras to StatsConfigGenerator
 * as DETECT_ANOMALY.
 */
public class AnomalyDetectionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent detect = new Intent("com.sec.android.rensarix.anomaly.action.DETECT_ANOMALY");
        detect.setPackage(context.getPackageName());
        detect.putExtras(intent);
        EventRegistry.getInstance(context).dispatch(detect);
    }
}
