/*
 * Stops every power-anomaly tracker when the device shuts down. The manager registers it with the
 * monitor in start. Each event is cast to ShutdownHandler and passed to onShutdown, which stops
 * each tracker of the owning manager. Trackers that were not built because of feature flags are
 * skipped through null checks.
 */
package com.sec.android.rensarix.power.poweranomaly;

import app.power.FeatureFlags;
import app.power.RensarixLog;
import polling.Event;
import shutdown.ShutdownGenerator;
import shutdown.ShutdownHandler;

class ShutdownReceiver extends ShutdownGenerator {

    final PowerAnomalyManager owner;

    ShutdownReceiver(PowerAnomalyManager manager) {
        super();
        owner = manager;
    }

    public void onShutdown(ShutdownHandler data) {
        RensarixLog.logDebugTagged("PowerAnomaly:PowerAnomaly", "ACTION_SHUTDOWN is received.");
        if (owner.batteryTracker != null) {
            owner.batteryTracker.terminate();
        }
        // Also checks the flag that decides whether cpuTracker is built, so the tracker is stopped
        // only in that configuration.
        if (owner.cpuTracker != null && !FeatureFlags.isSupported()) {
            owner.cpuTracker.terminate();
        }
        if (owner.screenWakeStats != null) {
            owner.screenWakeStats.shutdown();
        }
        if (owner.tcpuTracker != null) {
            owner.tcpuTracker.clearTopUsage();
        }
        if (owner.ucpuTracker != null) {
            owner.ucpuTracker.releaseResources();
        }
        if (owner.alarmTracker != null) {
            owner.alarmTracker.release();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // Expects only shutdown events; any other Event type fails the cast with
        // ClassCastException.
        onShutdown((ShutdownHandler) event);
    }
}
