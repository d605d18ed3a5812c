/*
 * Turns HIGH_CPU_LIST broadcasts into HighCpuListEvents carrying the intent's killingList string
 * list. createFilter subscribes to that single action, and createEvent replaces the stored list on
 * every broadcast.
 */
package app.highcpu;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import java.util.ArrayList;

import polling.BroadcastEventGenerator;

public class HighCpuListReceiver extends BroadcastEventGenerator {
    private ArrayList killingList = null;

    @Override
    public String resetForceLog() {
        return HighCpuListReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.samsung.android.sm.HIGH_CPU_LIST");
        return intentFilter;
    }

    @Override
    public HighCpuListEvent createEvent(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        // Missing extras or a missing key produce an event with a null list rather than an empty
        // one, and clear the list kept from the previous broadcast.
        if (extras == null || extras.getStringArrayList("killingList") == null) {
            this.killingList = null;
        } else {
            this.killingList = extras.getStringArrayList("killingList");
        }
        return new HighCpuListEvent(this.killingList);
    }
}
