/*
 * Follows WiFi connection changes for a UsageTracker and logs each change. Events that repeat the
 * current state are ignored.
 */
package device.usage;

import app.thermal.ThermalManager;
import net.zennora.AbstractWifiGenerator;
import net.zennora.ComponentEvent;
import polling.Event;

class WifiStateListener extends AbstractWifiGenerator {
    final UsageTracker tracker;

    WifiStateListener(UsageTracker ut) {
        tracker = ut;
    }

    public void handleWifiState(ComponentEvent ev) {
        boolean connected = ev.isConnected();
        if(tracker.wifiConnected != connected) {
            ThermalManager.logSetting(">>> Wifi : " + connected);
            tracker.wifiConnected = connected;
            // While running, a connect opens a ToggleSegment and a disconnect finishes the most
            // recent one, so each segment spans a single connected period.
            if (tracker.running && tracker.wifiTxRecords != null) {
                if (connected) {
                    ToggleSegment toggleRecord = new ToggleSegment(connected);
                    tracker.wifiTxRecords.add(toggleRecord);
                } else if(tracker.wifiTxRecords.size() > 0) {
                    // close the segment opened on the last connect
                    ((ToggleSegment)tracker.wifiTxRecords.get(tracker.wifiTxRecords.size() - 1)).finish();
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event ev) {
        handleWifiState((ComponentEvent) ev);
    }
}
