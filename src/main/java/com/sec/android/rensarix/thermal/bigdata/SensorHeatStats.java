/*
 * Accumulates one channel's overheat episode: averages of several sensor temperatures, the heat
 * level, the mode and brightness, plus the duration, counts and top entries that OverheatMonitor
 * fills in, and sends them as a HEAT report. OverheatMonitor calls accumulate on each sample over
 * threshold after the first, sets the episode fields on close, calls report and then reset. Sensor
 * readings come through the monitor's snapshot, so it must be set before accumulate runs.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.manager.ThermalFeatureFlags;
import app.power.FeatureFlags;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.IllegalFormatConversionException;

class SensorHeatStats {

    /**
     * Set on close by OverheatMonitor: typeTotCount is the channel index plus 2, and typeNcCount
     * copies it only for NC episodes.
     */
    int typeNcCount;
    int typeTotCount;
    /**
     * Episode length in seconds, set on close.
     */
    long overheatDuration;
    int sampleCount;

    /**
     * -999 marks an average that has not been sampled yet; avgPmic and avgRssi start at 0 instead.
     */
    int avgSkin;
    int avgAp;
    int avgChg;
    int avgPa;
    int avgBat;
    int avgModemNr;
    /**
     * Average of the monitor's heatLevel, compared against rssiThreshold on close.
     */
    int avgPmic;
    int avgWifi;
    int avgAmb2;
    int avgAmb;

    /**
     * Average of the monitor's mode field.
     */
    int avgRssi;
    /**
     * Index 0 holds the average of CarrierFeatures.getBrightness(), index 1 its maximum over the
     * episode.
     */
    int[] batteryLevels;
    /**
     * Both set from TempEntryStore.summarize on close, and left "" unless two entries exist.
     */
    String topOvhtFirst;
    String topOvhtSecond;
    /**
     * Foreground package captured when the episode latches.
     */
    String fgPkg;
    final OverheatMonitor monitor;

    /**
     * Set by OverheatMonitor when an episode opens and cleared when it closes; reset does not
     * touch it.
     */
    boolean active;
    SensorHeatStats(OverheatMonitor monitor) {
        this.monitor = monitor;
        this.active = false;
        this.typeNcCount = 0;
        this.typeTotCount = 0;
        this.overheatDuration = 0L;
        this.sampleCount = 0;
        this.avgSkin = -999;
        this.avgAp = -999;
        this.avgChg = -999;
        this.avgPa = -999;
        this.avgBat = -999;
        this.avgModemNr = -999;
        this.avgWifi = -999;
        this.avgAmb = -999;
        this.avgAmb2 = -999;
        this.avgPmic = 0;
        this.topOvhtFirst = "";
        this.topOvhtSecond = "";
        this.fgPkg = "";
        this.batteryLevels = new int[]{0, 0};
        this.avgRssi = 0;
    }

    /**
     * The first sample seeds every average directly; later samples fold in with an integer running
     * mean, avg = (avg * n + x) / (n + 1), which truncates. Example: avgSkin 400 after 2 samples
     * and a new 410 gives 1210 / 3 = 403.
     */
    void accumulate(int skinTemp, int apTemp) {
        try {
            int brightness = CarrierFeatures.getBrightness();
            // The brightness maximum is updated before the seeding branch, so the first sample
            // counts toward it too.
            if (this.batteryLevels[1] < brightness)
                this.batteryLevels[1] = brightness;
            if (this.sampleCount == 0) {
                this.avgSkin = skinTemp;
                this.avgAp = apTemp;
                this.avgBat = OverheatMonitor.getSensorReader(this.monitor).getBatTemp();
                this.avgChg = OverheatMonitor.getSensorReader(this.monitor).getChgTemp();
                this.avgPa = OverheatMonitor.getSensorReader(this.monitor).getPaTemp();
                this.avgWifi = OverheatMonitor.getSensorReader(this.monitor).getWifiTemp();
                this.avgAmb = Temperature.AMB.getRaw();
                this.avgAmb2 = Temperature.AMB2.getRaw();
                // On the seeding sample, when both CP flags hold, the cpthm reading overwrites the
                // cp one.
                if (ThermalFeatureFlags.hasPowerFeature) {
                    if (FeatureFlags.supportsCpTemp)
                        this.avgModemNr = OverheatMonitor.getSensorReader(this.monitor).getCpTemp();
                    if (FeatureFlags.supportsCpthmTemp)
                        this.avgModemNr = OverheatMonitor.getSensorReader(this.monitor).getCpthmTemp();
                }
                this.avgPmic = OverheatMonitor.getHeatLevel(this.monitor);
                this.batteryLevels[0] = brightness;
                this.avgRssi = this.monitor.mode;
            } else {
                // running averages weighted by the number of samples taken so far
                this.avgSkin = (this.avgSkin * this.sampleCount + skinTemp) / (this.sampleCount + 1);
                this.avgAp = (this.avgAp * this.sampleCount + apTemp) / (this.sampleCount + 1);
                this.avgBat = (this.avgBat * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getBatTemp()) / (this.sampleCount + 1);
                this.avgChg = (this.avgChg * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getChgTemp()) / (this.sampleCount + 1);
                this.avgPa = (this.avgPa * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getPaTemp()) / (this.sampleCount + 1);
                this.avgWifi = (this.avgWifi * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getWifiTemp()) / (this.sampleCount + 1);
                this.avgAmb = (this.avgAmb * this.sampleCount + Temperature.AMB.getRaw()) / (this.sampleCount + 1);
                this.avgAmb2 = (this.avgAmb2 * this.sampleCount + Temperature.AMB2.getRaw()) / (this.sampleCount + 1);
                if (ThermalFeatureFlags.hasPowerFeature) {
                    if (FeatureFlags.supportsCpTemp)
                        this.avgModemNr = (this.avgModemNr * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getCpTemp()) / (this.sampleCount + 1);
                    if (FeatureFlags.supportsCpthmAverage)
                        this.avgModemNr = (this.avgModemNr * this.sampleCount + OverheatMonitor.getSensorReader(this.monitor).getCpthmTemp()) / (this.sampleCount + 1);
                }
                this.avgPmic = (this.avgPmic * this.sampleCount + OverheatMonitor.getHeatLevel(this.monitor)) / (this.sampleCount + 1);
                this.batteryLevels[0] = (this.batteryLevels[0] * this.sampleCount + brightness) / (this.sampleCount + 1);
                this.avgRssi = (this.avgRssi * this.sampleCount + this.monitor.mode) / (this.sampleCount + 1);
            }
            // Reached only when every read succeeded; if one throws, the exception is printed and
            // sampleCount stays as it was.
            this.sampleCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores the constructor defaults except active and monitor; OverheatMonitor clears active
     * itself before calling this.
     */
    void reset() {
        this.typeNcCount = 0;
        this.typeTotCount = 0;
        this.overheatDuration = 0L;
        this.sampleCount = 0;
        this.avgSkin = -999;
        this.avgAp = -999;
        this.avgChg = -999;
        this.avgPa = -999;
        this.avgBat = -999;
        this.avgWifi = -999;
        this.avgAmb = -999;
        this.avgAmb2 = -999;
        this.avgModemNr = -999;
        this.avgPmic = 0;
        this.topOvhtFirst = "";
        this.topOvhtSecond = "";
        this.batteryLevels[0] = 0;
        this.batteryLevels[1] = 0;
        this.avgRssi = 0;
        this.fgPkg = "";
    }


    /**
     * Sends the fields as a HEAT report tagged with the "com.android.server.ssrm" package, then
     * logs the same body in braces; AVG_MODEM_NR is included only with the power feature.
     */
    void report() {
        StringBuilder sb = new StringBuilder();
        sb.setLength(0);

        try {
            sb.append("\"OVHT_TYPE_NC\":\"" + this.typeNcCount + "\",");
            sb.append("\"OVHT_TYPE_Tot\":\"" + this.typeTotCount + "\",");
            sb.append("\"OVHT_DURATION\":\"" + this.overheatDuration + "\",");
            sb.append("\"AVG_SKIN\":\"" + this.avgSkin + "\",");
            sb.append("\"AVG_AP\":\"" + this.avgAp + "\",");
            sb.append("\"AVG_CHG\":\"" + this.avgChg + "\",");
            sb.append("\"AVG_PA\":\"" + this.avgPa + "\",");
            sb.append("\"AVG_BAT\":\"" + this.avgBat + "\",");
            sb.append("\"AVG_WIFI\":\"" + this.avgWifi + "\",");
            sb.append("\"AVG_AMB\":\"" + this.avgAmb + "\",");
            sb.append("\"AVG_AMB2\":\"" + this.avgAmb2 + "\",");
            if (ThermalFeatureFlags.hasPowerFeature)
                sb.append("\"AVG_MODEM_NR\":\"" + this.avgModemNr + "\",");
            sb.append("\"AVG_PMIC\":\"" + this.avgPmic + "\",");
            sb.append("\"AVG_BL\":\"" + this.batteryLevels[0] + "\",");
            sb.append("\"MAX_BL\":\"" + this.batteryLevels[1] + "\",");
            sb.append("\"AVG_RSSI\":\"" + this.avgRssi + "\",");
            sb.append("\"CNT\":\"" + this.sampleCount + "\",");
            sb.append("\"OVHT_TOP_1\":\"" + this.topOvhtFirst + "\",");
            sb.append("\"OVHT_TOP_2\":\"" + this.topOvhtSecond + "\",");
            sb.append("\"OVHT_FG_PKG\":\"" + this.fgPkg + "\"");
            monitor.sendReportWithAppId(OverheatBigDataGenerator.OverheatData.HEAT, "1.0", sb.toString(), "com.android.server.ssrm");
            ThermalManager.logWithTag("BIG", "{" + sb.toString() + "}");
        } catch (IllegalFormatConversionException iLFE) {
            iLFE.printStackTrace();
        }
    }
}
