/*
 * Handles charge events for a BatteryMonitor by storing the level and connection state and
 * deriving a charge type label. The label is logged through ThermalManager when it changes. While
 * the monitor runs, each event closes the previous StateSegment, appends a new one and adds any
 * new charge type to chargeSources.
 */
package device.usage;

import android.text.format.DateFormat;

import app.thermal.ThermalManager;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class ChargerListener extends BatteryStatusGeneratorBase {
    final BatteryMonitor monitor;

    ChargerListener(BatteryMonitor bm) {
        this.monitor = bm;
    }

    public void handleCharger(ChargeEvent chargeInfo) {
        boolean isAfc = chargeInfo.isAfc();
        int afcStatus = chargeInfo.getAfcStatus();
        boolean isAc = chargeInfo.isAc();
        boolean isUsb = chargeInfo.isUsb();
        boolean isWireless = chargeInfo.isWireless();
        this.monitor.batteryLevel = chargeInfo.getLevel();
        this.monitor.chargerConnected = chargeInfo.isConnected();

        long now = System.currentTimeMillis();
        ThermalManager tm = ThermalManager.getInstance();
        String type;
        // The type is worked out only when a ThermalManager instance exists. Otherwise chargeType
        // keeps its previous value, and the segment below reuses it.
        if (tm != null) {
            String now_str = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss ", now);
            // When several flags are set, the order decides: AFC comes before USB, USB before AC
            // and AC before wireless. A connected charger with none of them is ANY.
            if (monitor.chargerConnected) {
                if (isAfc) {
                    type = "AFC(" + afcStatus + ")";
                } else if (isUsb) {
                    type = "USB";
                } else if (isAc) {
                    type = "AC";
                } else if (isWireless) {
                    type = "Wireless";
                } else {
                    type = "ANY";
                }
            } else {
                type = "OFF";
            }

            // Storing and logging only on a change means that repeated events of the same type
            // produce one log line.
            if (!type.equals(monitor.chargeType)) {
                ThermalManager.logSetting(monitor.chargerConnected ? "[CHG] " + type + " = ON" : "[CHG] OFF");
                monitor.chargeType = type;
            }
        }

        // The monitor's lock keeps closing the last segment and adding the new one together, with
        // respect to other code holding that lock.
        synchronized (BatteryMonitor.lockOf(this.monitor)) {
            if (this.monitor.running && this.monitor.chargeType != null && this.monitor.samples != null) {
                if (this.monitor.samples.size() > 0) {
                    ((StateSegment) this.monitor.samples.get(this.monitor.samples.size() - 1)).finish();
                }
                StateSegment ss = new StateSegment(this.monitor.chargeType, this.monitor.batteryLevel);
                this.monitor.samples.add(ss);

                // NA is excluded and duplicates are skipped, so chargeSources lists each type
                // once, in the order first seen.
                if (!"NA".equals(this.monitor.chargeType)
                        && !this.monitor.chargeSources.contains(this.monitor.chargeType)) {
                    this.monitor.chargeSources.add(this.monitor.chargeType);
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleCharger((ChargeEvent) event);
    }
}
