/*
 * Reports Wi-Fi hotspot state changes as HotspotStatus events. On the first broadcast createEvent
 * fetches the SemWifiManager system service from the context and keeps it for later calls;
 * buildHotspotStatus then reads the enabled flag from the intent and asks that manager for the
 * hotspot interface name.
 */
package net.zennora;

import app.power.RensarixLog;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.samsung.android.wifi.SemWifiManager;

import polling.BroadcastEventGenerator;

public class HotspotReceiver extends BroadcastEventGenerator {
    private static final String TAG = "e";
    private SemWifiManager semWifiManager;

    @Override
    public String resetForceLog() {
        return HotspotReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.wifi.WIFI_AP_STATE_CHANGED");
        return filter;
    }

    private HotspotStatus buildHotspotStatus(Intent intent) {
        // Hotspot Enabled (13 = WIFI_AP_STATE_ENABLED, 14 = WIFI_AP_STATE_FAILED)
        int wifiState = intent.getIntExtra("wifi_state", 14);
        // Any state other than enabled counts as disabled, including an absent extra, which
        // defaults to the failed code.
        boolean hotspotEnabled = (wifiState == 13);

        // Hotspot Network Interface
        String hotspotNetIfaceName = null;
        if (semWifiManager != null) hotspotNetIfaceName = semWifiManager.getWifiApInterfaceName();
        // The event never holds a null name: a missing manager or a null name yields an empty
        // string.
        if (hotspotNetIfaceName == null) hotspotNetIfaceName = "";

        RensarixLog.logDebugTagged(TAG, "updateHotspotStatus: HotspotNetIfaceName = " +
                                           hotspotNetIfaceName);

        return new HotspotStatus(hotspotEnabled, hotspotNetIfaceName);
    }

    @Override
    public HotspotStatus createEvent(Context context, Intent intent) {
        if (semWifiManager == null) {
            semWifiManager = (SemWifiManager) context.getSystemService("sem_wifi");
        }

        return buildHotspotStatus(intent);
    }
}
