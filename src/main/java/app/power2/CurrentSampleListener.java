/*
 * Copies the sensing-enabled flag from each battery ChargeEvent into its PowerMonitor, which then
 * uses it to decide whether to read the power file.
 */
package app.power2;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class CurrentSampleListener extends BatteryStatusGeneratorBase {
    final PowerMonitor monitor;

    CurrentSampleListener(PowerMonitor monitor) {
        this.monitor = monitor;
    }

    public void onSample(ChargeEvent event) {
        this.monitor.sensingEnabled = event.isSensingEnabled();
    }

    public void onEventOccurred(Event event) {
        // Every event delivered here must be a ChargeEvent, or the cast fails.
        onSample((ChargeEvent) event);
    }
}
