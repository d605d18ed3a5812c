/*
 * Copies the current and power limit from each stats event into a BatteryMonitor. While the
 * monitor runs, it also appends them as a PairSample to usageSamples under the monitor's lock.
 */
package device.usage;

import app.power2.PowerMonitorBase;
import app.power2.StatsEvent;
import polling.Event;

//파워
class SignalListener extends PowerMonitorBase {
    final BatteryMonitor monitor;

    SignalListener(BatteryMonitor bm) {
        this.monitor = bm;
    }

    public void handleSignal(StatsEvent ss) {
        // These values are stored whether or not the monitor is running; only the sampling depends
        // on running.
        this.monitor.batteryCurrent = ss.getCurrent();
        this.monitor.powerLimit = ss.getPowerLimit();

        if (this.monitor.running && this.monitor.usageSamples != null) {
            PairSample volumeEvent = new PairSample(this.monitor.batteryCurrent, this.monitor.powerLimit);
            synchronized (BatteryMonitor.lockOf(this.monitor)) {
                this.monitor.usageSamples.add(volumeEvent);
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleSignal((StatsEvent) event);
    }
}
