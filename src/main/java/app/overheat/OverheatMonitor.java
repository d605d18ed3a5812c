/*
 * Tracks overheat-monitoring sessions and reports their CPU averages. The constructor registers
 * listeners that each copy one condition into fields here. ScreenStateListener combines those
 * fields and calls updateMonitoring only when the running decision flips. While a session runs,
 * CpuUsageListener adds to cpuUsageSum and cpuPortionSums. On stop, a session longer than 300
 * seconds with at least one kept sample is logged and sent as a key-value report.
 */
package app.overheat;

import android.content.Context;
import android.os.SystemClock;

import app.monitor3.MonitorManager;
import app.power.CarrierFeatures;
import app.thermal.ThermalManager;
import app.thermal2.SsrmSettingsEngine;
import app.setup.ProvisionState;

import com.sec.android.rensarix.thermal.bigdata.OverheatBigDataGenerator.OverheatData;

import java.util.ArrayList;
import java.util.Locale;

public class OverheatMonitor {

    Context context;
    MonitorManager eventBus;
    ScreenStateListener stateListener;
    DisplayStateListener displayListener;
    NetStateListener netListener;
    BatteryChargingListener batteryListener;
    PowerModeListener powerListener;
    AutoResetListener autoResetListener;
    DesktopModeFlagListener desktopListener;

    private boolean eligible = false;
    private boolean gameSdkEnabled = false;
    long startTime;
    long stopTime;
    String startedPackage = "";
    String modeKey = "";
    boolean running = false;
    /**
     * Holds up to five process entries from the latest CPU result and is replaced on each result.
     */
    ArrayList cpuSamples;
    String packageName;
    /**
     * -1 means no result has been seen since the last start; CpuUsageListener drops the first
     * result as it moves the count to 0.
     */
    int sampleCount = -1;
    boolean gameModeActive = false;
    boolean netFlag = false;
    boolean batteryCharging = false;
    boolean autoResetPending = false;
    boolean powerModeActive = false;
    boolean desktopModeActive = false;
    double cpuUsageSum;
    double[] cpuPortionSums;
    CpuUsageListener cpuListener;
    SsrmSettingsEngine settings;

    public OverheatMonitor(Context context) {
        this.context = context;
        this.eventBus = MonitorManager.getInstance(context);

        stateListener = new ScreenStateListener(this);
        eventBus.processEvent(stateListener);

        displayListener = new DisplayStateListener(this);
        eventBus.processEvent(displayListener);

        netListener = new NetStateListener(this);
        eventBus.processEvent(netListener);

        batteryListener = new BatteryChargingListener(this);
        eventBus.processEvent(batteryListener);

        powerListener = new PowerModeListener(this);
        eventBus.processEvent(powerListener);

        autoResetListener = new AutoResetListener(this);
        // Unlike the other registrations, this one's result is used: it is cast to ProvisionState
        // to give autoResetPending a starting value before any event arrives.
        this.autoResetPending = ((ProvisionState)eventBus.processEvent(autoResetListener)).isProvisioned();

        desktopListener = new DesktopModeFlagListener(this);
        eventBus.processEvent(desktopListener);

        settings = SsrmSettingsEngine.getInstance();
        // Three slots, matching the three portions CpuUsageListener adds and the three CCU_PORTION
        // keys in the report.
        cpuPortionSums = new double[3];
        // Created here but registered only in updateMonitoring when a session starts.
        cpuListener = new CpuUsageListener(this);
    }


    boolean isGameSdkEnabled() {
        return this.gameSdkEnabled;
    }
    boolean isEligible() {
        return this.eligible;
    }

    void setGameSdkEnabled(boolean gameSdkEnabled) {
        this.gameSdkEnabled = gameSdkEnabled;
    }

    void setEligible(boolean eligible) {
        this.eligible = eligible;
    }

    /**
     * hq is the state value from ScreenStateListener, which is "1" or "2" whenever running is
     * true. It is kept as modeKey and later chooses the TYPE field, with "1" giving CPU and
     * anything else giving GPU.
     */
    void updateMonitoring(boolean running, String hq) {
        if(running) {
            startTime = SystemClock.elapsedRealtime();
            // The package is frozen here, so CPU samples and the report follow it even if the
            // foreground app changes mid-session.
            startedPackage = packageName;
            modeKey = hq;
            MonitorManager.getInstance(context).processEvent(cpuListener);
        } else {
            stopTime = SystemClock.elapsedRealtime();
            boolean cpuMode = modeKey.equals("1");
            // Integer division truncates. A start at 10000 ms and a stop at 400000 ms give 390 s
            // and a report, while 300999 ms of elapsed time gives 300 s and no report.
            long duration = (stopTime - startTime) / 1000L;
            if(duration > 300) {
                // A count of 0 or -1 means no result was kept; the guard also avoids dividing the
                // sums by zero or -1.
                if(sampleCount > 0) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("\"PKG\":\"" + startedPackage + "\",");
                    builder.append("\"VER\":\"" + CarrierFeatures.getVersionName(context, startedPackage) + "\",");
                    builder.append("\"DUR\":\"" + duration + "\",");
                    builder.append("\"TYPE\":\"" + (cpuMode ? "CPU" : "GPU") + "\",");
                    // Locale.US fixes '.' as the decimal mark; a cpuUsageSum of 90 over 4 samples
                    // prints 22.5.
                    builder.append("\"CCU_USAGE\":\"" + String.format(Locale.US, "%.1f", cpuUsageSum / sampleCount) + "\",");

                    // Every entry except the third portion ends in a comma, so the body is a
                    // comma-separated list of quoted pairs; braces are added only for the log
                    // line.
                    for(int i = 0; i < 3; ++i) {
                        builder.append("\"CCU_PORTION_" + i + "\":\"" + String.format(Locale.US, "%.1f", cpuPortionSums[i] / sampleCount));
                        if(i != 2) {
                            builder.append("\",");
                        } else {
                            builder.append("\"");
                        }
                    }

                    ThermalManager.logWithTag("BIG", "HVUS {" + builder.toString() + "}");
                    com.sec.android.rensarix.thermal.bigdata.OverheatMonitor.sendSecReport(OverheatData.HVUS, "1.0", builder.toString());
                }
            }

            // Runs on every stop, whether or not a report was sent, and puts the counter back to
            // -1 so the next session drops its first result again. cpuPortionSums is not cleared
            // here; CpuUsageListener clears it on the first kept sample.
            MonitorManager.getInstance(context).handleEvent(cpuListener);
            sampleCount = -1;
            cpuUsageSum = 0.0D;
        }

    }
}
