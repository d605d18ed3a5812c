/*
 * Turns system broadcasts into SsrmStatus events. createFilter subscribes to two SSRM_REQUEST
 * actions, and createEvent reads a status name and a boolean from a matching intent's extras.
 * Intents with another action, with no name, or with a name containing Camera_recording give null
 * instead of an event.
 */
package app.evvotia;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class SsrmStatusReceiver extends BroadcastEventGenerator {
    /**
     * Returns the class name, the same string that SsrmGeneratorBase.getGeneratorIdentifier gives.
     */
    @Override
    public String resetForceLog() {
        return SsrmStatusReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.intent.action.SSRM_REQUEST");
        filter.addAction("sec_container_1.com.samsung.intent.action.SSRM_REQUEST");
        return filter;
    }

    @Override
    public SsrmStatus createEvent(Context context, Intent intent) {
        String name = null;
        boolean value = false;
        String action = intent.getAction();
        // The action is checked again, so an intent with any other action leaves name null and is
        // dropped below. A missing value extra reads as false.
        if (action != null && (action.equals("com.samsung.intent.action.SSRM_REQUEST") || action.equals("sec_container_1.com.samsung.intent.action.SSRM_REQUEST"))) {
            name = intent.getStringExtra("SSRM_STATUS_NAME");
            value = intent.getBooleanExtra("SSRM_STATUS_VALUE", false);
        }

        // Camera recording status changes are not reported as events
        if (name==null || name.contains("Camera_recording")) {
            return null;
        }

        return new SsrmStatus(name, value);
    }
}
