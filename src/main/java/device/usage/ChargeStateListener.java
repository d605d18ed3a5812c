/*
 * Stores each WiFi signal event's level on the UsageTracker, and adds it as a CurrentSample to
 * wifiRssiRecords only while the tracker is running and that list exists.
 */
package device.usage;

import polling.Event;
import traffic.TrafficSampleGeneratorBase;
import traffic.WifiSignalSample;

class ChargeStateListener extends TrafficSampleGeneratorBase {
    final UsageTracker tracker;

    ChargeStateListener(UsageTracker ut) {
        tracker = ut;
    }

    public void handleSignal(WifiSignalSample ev) {
        tracker.signalLevel = ev.getSignalLevel();
        if (tracker.running && tracker.wifiRssiRecords != null) {
            CurrentSample curSample = new CurrentSample(tracker.signalLevel);
            tracker.wifiRssiRecords.add(curSample);
        }
    }

    @Override
    public void onEventOccurred(Event ev) {
        handleSignal((WifiSignalSample) ev);
    }
}
