/*
 * Tracks battery level, charge current and charging state over a monitoring window, and renders
 * the results as a text line, a JSON fragment, a short state code and an info tuple. start
 * registers the listeners with MonitorManager and applies the initial power-mode and performance
 * state. flush opens a window by recording a StateSegment for the current charge type and level
 * and resetting the averages. update closes it by summing the segments and PairSamples that
 * started before the given timestamp. toString, toJson and getExtra read the fields that flush and
 * update leave behind.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import app.power.SynchronizedList;
import app.thermal.ThermalManager;
import com.sec.android.rensarix.common.base.IPollingEReceiver;
import displayconfig.DisplayConfig;
import overheat.CooldownManager;

import java.util.ArrayList;

public class BatteryMonitor extends MonitorBase {
    ChargerListener batteryListener;
    SignalListener pollingListener;
    TxPowerSharingListener txPowerListener;
    PowerModeListener powerModeListener;
    PerformanceListener cameraListener;

    /**
     * Guards samples while flush adds to it and while update reads and clears it; lockOf lets
     * other code in the package synchronize on the same object.
     */
    final private Object lock = new Object();
    /**
     * samples holds StateSegment entries for charge state; usageSamples holds PairSample entries
     * whose first and second values feed avgCurrent and sysCurrent in update.
     */
    SynchronizedList samples = new SynchronizedList(new ArrayList<>());
    SynchronizedList usageSamples = new SynchronizedList(new ArrayList<>());

    static Object lockOf(BatteryMonitor monitor) {
        return monitor.lock;
    }

    /**
     * Window results: chargeTime is in milliseconds, and a level of -1 means no value has been
     * captured yet.
     */
    boolean chargeRecorded = false;
    ArrayList chargeSources = null;
    long chargeTime = -1L;
    int startLevel = -1, endLevel = -1;
    int avgCurrent = 0, sysCurrent = 0;

    /**
     * Current charger state, read by getCode and getInfo rather than by the window summary.
     */
    boolean chargerConnected = false;
    int batteryLevel = -1;
    String chargeType = "";
    int batteryCurrent = 0, powerLimit = 0;

    /**
     * Static, so these mode flags are shared by every BatteryMonitor instance; in this code only
     * applyPowerMode assigns them.
     */
    static boolean powerSavingMode = false;
    static boolean ultraPowerSavingMode = false;
    static boolean hibernateMode = false;

    /**
     * Last Tx power-sharing state, kept so TxPowerSharingListener can detect changes.
     */
    boolean txPowerEnabled = false;
    boolean txPowerConnected = false;

    @Override
    public void start(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;

        batteryListener = new ChargerListener(this);
        pollingListener = new SignalListener(this);
        txPowerListener = new TxPowerSharingListener(this);
        powerModeListener = new PowerModeListener(this);
        cameraListener = new PerformanceListener();

        MonitorManager mm = MonitorManager.getInstance(context);
        mm.processEvent(batteryListener);
        // The signal listener is driven by a 10-second polling tick, while the other listeners are
        // registered as event receivers.
        mm.onPollingTick(pollingListener, IPollingEReceiver.IntervalType.INTERVAL_10_SEC);
        mm.processEvent(txPowerListener);
        // The value returned by processEvent is cast and used as the current state, so the power
        // modes and performance state are applied at start instead of waiting for the first change
        // event.
        DisplayConfig dc = (DisplayConfig) mm.processEvent(powerModeListener);
        ResponsivenessState cameraState = (ResponsivenessState) mm.processEvent(cameraListener);
        applyPowerMode(dc);
        cameraListener.handlePerformance(cameraState);
    }

    @Override
    public void flush() {
        // chargeType starts as "", so a segment is recorded on each flush unless it was set to
        // null; the segment marks the window start with the current type and level.
        if (chargeType != null) {
            StateSegment st = new StateSegment(chargeType, batteryLevel);
            synchronized (lock) {
                samples.add(st);
            }
        }
        chargeSources = new ArrayList();
        avgCurrent = 0;
        sysCurrent = 0;
        // startLevel snapshots the level at the window start, and update later sets endLevel.
        startLevel = this.batteryLevel;
        running = true;
    }

    @Override
    public void stop() {
        // stop discards any pending samples without summarising them.
        running = false;
        if (samples != null && samples.size() > 0) {
            samples.clear();
        }
        if (usageSamples != null && usageSamples.size() > 0) {
            usageSamples.clear();
        }
    }

    @Override
    public void update(long timestamp) {
        // running is cleared before summarising, which marks the window as closed.
        running = false;

        synchronized (lock) {
            if (samples != null && samples.size() > 0) {
                ((StateSegment) samples.get(samples.size() - 1)).finish();
                chargeTime = 0;
                for (StateSegment st : (Iterable<StateSegment>) samples) {
                    // Only segments that started before timestamp count, and endLevel takes the
                    // value of the last such segment in list order. For example, "AC" lasting
                    // 30000 ms followed by "NA" lasting 5000 ms gives chargeTime 30000 and
                    // chargeRecorded true.
                    if (st.startTime < timestamp) {
                        endLevel = st.value;
                        if (!"NA".equals(st.state)) {
                            chargeRecorded = true;
                            chargeTime += st.durationMs;
                        }
                    }
                }
                samples.clear();
            }
            if (usageSamples != null && usageSamples.size() > 0) {
                // This is an integer mean. For example, first values 500, 700 and 900 sum to 2100
                // and give avgCurrent 700. When no sample qualifies, the zeros set by flush
                // remain.
                int count = 0;
                for (PairSample ps : (Iterable<PairSample>) usageSamples) {
                    if (ps.startTime < timestamp) {
                        avgCurrent += ps.first;
                        sysCurrent += ps.second;
                        count++;
                    }
                }
                if (count > 0) {
                    avgCurrent /= count;
                    sysCurrent /= count;
                }
                usageSamples.clear();
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("    ");

        // Example output: "    Battery Level : 80->75, BAT current : 700mA, SYS current : 300mA,
        // CHG : AC|USB(30s)".
        sb.append("Battery Level : ").append(startLevel).append("->").append(endLevel);
        sb.append(", BAT current : ").append(avgCurrent).append("mA, SYS current : ").append(sysCurrent).append("mA");
        sb.append(", CHG : ");
        if (chargeRecorded) {
            for (int i = 0; i < chargeSources.size(); i++) {
                if (i != 0) {
                    sb.append("|");
                }
                sb.append((String) chargeSources.get(i));
            }
            sb.append("(").append(chargeTime / 1000).append("s)");
        } else {
            // When no charge was recorded, the whole line, including level and current, becomes an
            // empty string.
            sb.setLength(0);
        }
        return sb.toString();
    }

    @Override
    public void refresh(long timestamp) {
    }

    @Override
    public boolean hasPendingData() {
        // True once at least 10 ms of charge time has been summed.
        return chargeTime > 9L;
    }

    @Override
    public String getCode() {
        StringBuilder sb = new StringBuilder();
        // power saving mode letter, then charger letter and battery cooldown level
        sb.append(powerSavingMode ? "P" : (ultraPowerSavingMode ? "U" : (hibernateMode ? "H" : "N")));

        String chargeDetailCode;
        if (chargerConnected) {
            // contains() maps any AFC variant such as "AFC(2)" to F, while the other types need an
            // exact match. A connected unknown type gives C, and disconnected gives D whatever the
            // type. For example, no saving mode with USB connected gives "NU" followed by the
            // cooldown level.
            if (chargeType.contains("AFC")) {
                chargeDetailCode = "F";
            } else if (chargeType.equals("AC")) {
                chargeDetailCode = "A";
            } else if (chargeType.equals("USB")) {
                chargeDetailCode = "U";
            } else if (chargeType.equals("Wireless")) {
                chargeDetailCode = "W";
            } else {
                chargeDetailCode = "C";
            }
        } else {
            chargeDetailCode = "D";
        }
        sb.append(chargeDetailCode + CooldownManager.getBatteryCooldownLevel());

        return sb.toString();
    }

    @Override
    public String toJson() {
        StringBuilder builder = new StringBuilder();
        // Produces a "BAT" key and string value ending with a comma, so it can be joined with
        // other fragments; it is empty when no charge was recorded.
        builder.append("\"BAT\":\"");
        builder.append("LV:").append(startLevel).append("->").append(endLevel);
        builder.append(", AVG:").append(avgCurrent).append("mA, SYS:").append(sysCurrent).append("mA");
        builder.append(", CHG: ");
        if(chargeRecorded){
            for(int i = 0; i < chargeSources.size(); i++) {
                if(i != 0){
                    builder.append("|");
                }
                builder.append((String)chargeSources.get(i));
            }
            builder.append("(").append(chargeTime/1000).append("s)");
            builder.append("\",");
        } else {
            builder.setLength(0);
        }
        return builder.toString();
    }

    @Override
    public String getExtra() {
        StringBuffer sb = new StringBuffer();
        // The first match wins in the order Wireless, AFC(0) to AFC(3), AC (reported as TA), then
        // USB. At most one label is appended, so the result is a single label or empty.
        if (this.chargeSources.contains("Wireless")) {
            sb.append("Wireless|");
        } else if (this.chargeSources.contains("AFC(0)") || this.chargeSources.contains("AFC(1)") || this.chargeSources.contains("AFC(2)") || this.chargeSources.contains("AFC(3)")) {
            sb.append("AFC|");
        } else if (this.chargeSources.contains("AC")) {
            sb.append("TA|");
        } else if (this.chargeSources.contains("USB")) {
            sb.append("USB|");
        }
        // drop the trailing separator
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return sb.toString();
    }

    @Override
    public String getInfo() {
        StringBuilder info = new StringBuilder();
        // Example: level 85, current -1200 and powerLimit -999 give "( 85,-1200,N/A)".
        info.append("(" + String.format("%3d", this.batteryLevel)).append(",");
        info.append(String.format("%5d", this.batteryCurrent)).append(",");
        info.append((this.powerLimit == -999 ? "N/A" : String.format("%5d", this.powerLimit))).append(")");
        return info.toString();
    }

    /**
     * A null config is ignored. Each flag is updated and logged only when it changes, and the
     * extra details are logged only when a mode turns on.
     */
    void applyPowerMode(DisplayConfig ds) {
        if (ds != null) {
            boolean psm = ds.isLowPowerBackDataOff();
            boolean upsm = ds.isMinimalBatteryUse();

            String msg = "";
            if (psm != powerSavingMode) {
                powerSavingMode = psm;
                msg += "" + powerSavingMode;
                if (powerSavingMode) {
                    msg += ", Brightness = " + ds.getBrightnessLimitLevel();
                    msg += ", Resolution = " + ds.getResolutionLevel();
                    msg += ", Performance = " + ds.isBrightnessLimited();
                    msg += ", Data = " + ds.isScreenResolutionEnabled();
                    msg += ", AOD = " + ds.isAlwaysOnDisplayMode();
                }
                msg = ">>> [PSM] PowerSavingMode : " + msg;
                ThermalManager.logSetting(msg);
            }
            if (upsm != ultraPowerSavingMode) {
                ultraPowerSavingMode = upsm;
                // Assignment rather than append, so the UPSM log line does not carry the PSM text.
                msg = "" + ultraPowerSavingMode;
                if (ultraPowerSavingMode) {
                    msg += ", Brightness = " + ds.getLowPowerBackDataOff();
                    msg += ", Resolution = " + ds.getBrightnessLimitState();
                    msg += ", Performance = " + ds.isRestrictedPerformance();
                    msg += ", Data = " + ds.isUltraPowerModeBackData();
                    msg += ", AOD = " + ds.isUpsmAlwaysOnDisplayMode();
                }
                msg = ">>> [UPSM] UltraPowerSavingMode : " + msg;
                ThermalManager.logSetting(msg);
            }
        }
    }
}
