/*
 * Tracks periods when the chosen NR or CP restriction is mitigating. For each period it keeps
 * integer running averages of seven named temperatures and of signal strength, plus the start time
 * and the foreground package. sampleTemps is driven by temperature snapshots, while
 * NrValueListener and NrRssiListener, registered by the constructor, fill latestPkg and rssiSample
 * between snapshots. When mitigation ends, reportStats logs the period, resets the averages and
 * sends the period through OverheatMonitor.sendPhReport.
 */
package com.sec.android.rensarix.thermal.bigdata;

import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.thermal2.ThermalRestrictionManager;
import app.thermal2.Limiter;
import app.thermal2.SsrmSettingsEngine;
import app.monitor3.MonitorManager;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;
import app.thermal.ThermalManager;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;

/**
 * Averages temperatures and signal strength while the NR/CP mitigation is active and reports them when it ends.
 */

public class NrHeatTracker {
    public final String tag = NrHeatTracker.class.getSimpleName();
    static MonitorManager dataManager;
    private SsrmSettingsEngine featureFlags = null;
    Context context;
    Handler handler;
    /**
     * Must equal tempNames.length, because the sampling and reporting loops index tempNames up to
     * this count.
     */
    final int sampleCount = 7;
    String startTime = "";
    String endTime = "";
    int[] tempAverages = new int[sampleCount];
    int rssiSample = 0;
    String pkgName = null;
    String mode;
    String latestPkg;
    boolean active = false;
    int avgRssi;
    /**
     * 1-based number of the sample about to be taken; 1 marks a new period whose first sample
     * seeds the averages.
     */
    int sampleNumber = 1;
    private Limiter modeSource;
    private final String[] tempNames = new String[] {"AP", "BAT", "CHG", "USB", "WIFI", "PA", "LRP"};
    private final String rawMode = "raw";

    public NrHeatTracker(Context context, Handler handler) {
        mode = "";
        this.context = context;
        this.handler = handler;

        featureFlags = SsrmSettingsEngine.getInstance();
        registerListeners(context);

        // CP low mode takes priority over NR throttling. If no flag is set, mode stays empty,
        // modeSource stays null and sampleTemps returns at once.
        if (FeatureFlags.cpLowModeMain || FeatureFlags.cpLowModeAlt || FeatureFlags.cpLowModeOther) {
            mode = "CpLowMode";
        } else if (FeatureFlags.nrThrottling) {
            mode = FeatureFlags.nrScgMain || FeatureFlags.nrScgAlt ? "NRscg" : "DLThrot";
        }

        if (!"".equals(mode)) {
            modeSource = ThermalRestrictionManager.getInstance(context, handler).getRestriction(mode);
        }
    }

    void sampleTemps(ThermalTemperatureSnapshot temps) {
        // While the front camera component is active, nothing is sampled and the end of a period
        // goes unnoticed until a later snapshot.
        if (modeSource == null || featureFlags.isComponentActive("CameraFront")) {
            return;
        }

        boolean isMitigating;
        if ("CpLowMode".equals(mode)) {
            isMitigating = modeSource.getLevel() == 1;
        } else {
            isMitigating = modeSource.getLevel() != -1;
        }

        // The transition is handled before sampling, so the snapshot that reveals the end is not
        // averaged in. The report then covers only samples taken while mitigating.
        if (active != isMitigating) {
            active = isMitigating;
            if (!isMitigating) {
                endTime = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis());
                reportStats();
            }
        }

        if (!active) {
            return;
        }

        if (sampleNumber == 1) {
            for (int i = 0; i < sampleCount; i++) {
                tempAverages[i] = temps.getReading(tempNames[i]).getValue();
            }
            avgRssi = rssiSample;
            startTime = (String) DateFormat.format("yyyy-MM-dd kk:mm:ss", System.currentTimeMillis());
            pkgName = latestPkg;
        } else {
            // Integer running mean. Example: with sampleNumber 3, average 400 and reading 430,
            // (400*2+430)/3 = 410. Division truncates toward zero on every step.
            for (int i = 0; i < sampleCount; i++) {
                tempAverages[i] = (tempAverages[i] *
                        (sampleNumber - 1) + temps.getReading(tempNames[i]).getValue()) / sampleNumber;
            }
            avgRssi = ((sampleNumber - 1) * avgRssi + rssiSample) / sampleNumber;
        }

        sampleNumber++;
    }

    void registerListeners(Context context) {
        dataManager = MonitorManager.getInstance(context);
        dataManager.processEvent(new NrValueListener(this));
        dataManager.processEvent(new NrRssiListener(this));
    }

    void resetStats() {
        startTime = "";
        endTime = "";
        tempAverages = new int[sampleCount];
        avgRssi = 0;
        pkgName = null;
        sampleNumber = 1;
    }

    public void reportStats() {
        StringBuilder sb = new StringBuilder();
        sb.append("\"ST\":\"" + startTime + "\",");
        sb.append("\"ET\":\"" + endTime + "\",");
        for (int i = 0; i < sampleCount; i++) {
            sb.append("\"" + tempNames[i] + "\":\"" + tempAverages[i] + "\",");
        }
        sb.append("\"RSSI\":\"" + avgRssi + "\",");
        sb.append("\"PKG\":\"" + pkgName + "\"");
        ThermalManager.logWithTag("BIG", "NRHT {" + sb.toString() + "}");
        RensarixLog.logInfoTagged(tag, "NRHT {" + sb.toString() + "}");
        // The string is built before resetStats clears the fields, so the report sent below still
        // carries this period's values. A null pkgName appears as the text null.
        resetStats();
        OverheatMonitor.sendPhReport(OverheatBigDataGenerator.OverheatData.NRHT, "1.0", sb.toString());
    }
}
