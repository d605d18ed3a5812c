/*
 * Watches the primary temperatures for a mix of very hot and hot readings. When it finds one, it
 * snapshots seven readings and sends an EMBR report with battery voltage, display state and input
 * idle time through OverheatMonitor.sendEmReport. recordIfHot allows at most five reports per heat
 * burst and resets that count once every primary reading is below 700. The constructor registers
 * battery and thermal listeners. When the feature flag is set and both thermistor channel files
 * exist, it also creates a non-reference-counted wake lock, writes threshold 80 to the thermistor
 * files and requests the trigger sensor.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.TriggerEventListener;
import android.hardware.input.IInputManager;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;

import com.sec.android.rensarix.thermal.siop.Temperature;

import app.power.SysfsUtil;
import app.monitor3.MonitorManager;
import app.thermal.ThermalManager;
import app.manager.ThermalFeatureFlags;

import java.io.File;
import platform.FrameworkExtras;

public class ThermalMonitor {
    private final int slotAp;
    private final int slotApProcessed;
    private final int slotBat;
    private final int slotUsb;
    private final int slotChg;
    private final int slotPa;
    private final int slotWifi;
    final String tag = ThermalMonitor.class.getSimpleName();
    final String[] thermistorPaths;
    final String channel0Path;
    final String channel1Path;
    final int thermistorLimit;
    final int highTempLimit;
    final int warnTempLimit;
    final int coolTempLimit;
    final long timeoutLong;
    final long timeoutMedium;
    final long timeoutShort;
    static MonitorManager dataManager;
    SensorManager sensorManager;
    Sensor sensor;
    TriggerEventListener triggerListener;
    Handler handler;
    int stateTempA;
    int stateTempB;
    /**
     * Sized Temperature.primaryCount + 2, but slots 0 to 6 are written, so primaryCount must be at
     * least 5.
     */
    int[] tempSnapshot;
    boolean hasThermistor;
    PowerManager.WakeLock wakeLock;
    boolean debugMode;
    boolean overheatFlag;
    long idleMillis;
    /**
     * Number of reports sent in the current heat burst; recordIfHot caps it at five.
     */
    int burstCount;
    int batteryRecovery;
    boolean displayState;
    private IInputManager inputManager;

    public ThermalMonitor(Context context, Handler handler) {
        slotAp = 0;
        slotApProcessed = 1;
        slotBat = 2;
        slotUsb = 3;
        slotChg = 4;
        slotPa = 5;
        slotWifi = 6;
        thermistorPaths = new String[] {"/sys/class/sensors/thermistor_sensor/threshold_up",
                "/sys/class/sensors/thermistor_sensor/threshold_sub"};
        channel0Path = "/sys/class/sensors/ssp_sensor/thermistor_channel_0";
        channel1Path = "/sys/class/sensors/ssp_sensor/thermistor_channel_1";
        thermistorLimit = 80;
        highTempLimit = 850;
        warnTempLimit = 800;
        coolTempLimit = 700;
        timeoutLong = 6000;
        timeoutMedium = 5000;
        timeoutShort = 2000;
        // Placeholder values; if still unset at report time, they appear as -99 after the division
        // by 10.
        stateTempA = -999;
        stateTempB = -999;
        tempSnapshot = new int[Temperature.primaryCount + 2];
        hasThermistor = false;
        debugMode = false;
        overheatFlag = false;
        // -1 means no idle time has been read yet, or no input service was found.
        idleMillis = -1;
        burstCount = 0;
        batteryRecovery = 0;
        displayState = false;
        triggerListener = new ThermistorTriggerListener(this);

        this.handler = handler;
        inputManager = IInputManager.Stub.asInterface(ServiceManager.checkService("input"));
        registerListeners(context);

        if (ThermalFeatureFlags.hasAnyFeature) {
            hasThermistor = new File(channel0Path).exists() && new File(channel1Path).exists();

            if (hasThermistor) {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                if (powerManager != null) {
                    wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                }
                if (wakeLock != null) {
                    // Not reference counted, so one release frees the lock however many times it
                    // was acquired.
                    wakeLock.setReferenceCounted(false);
                }

                setThermistorThreshold(thermistorLimit);
                sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
                if (sensorManager != null) {
                    // Vendor-specific sensor type
                    sensor = sensorManager.getDefaultSensor(65588);
                    if (sensor != null && triggerListener != null) {
                        sensorManager.requestTriggerSensor(triggerListener, sensor);
                    }
                }
            }
        }
    }

    /**
     * A report needs at least one reading at or above 850 and another from 800 to 849; one sensor
     * counts as only one of these. Example: 860, 820 and 650 send a report. 860 and 870 alone give
     * two high readings and no warm one, so nothing is sent, and the count is not reset either.
     */
    boolean recordIfHot() {
        int highTemps = 0;
        int warmTemps = 0;
        for (Temperature t : Temperature.getPrimaryTemps()) {
            if (t.getRaw() >= highTempLimit) {
                highTemps++;
            } else if (t.getRaw() >= warnTempLimit) {
                warmTemps++;
            }
        }
        if (highTemps > 0 && warmTemps > 0 && burstCount < 5) {
            tempSnapshot[slotAp] = Temperature.AP.getRaw();
            tempSnapshot[slotApProcessed] = Temperature.AP.getProcessedTemp();
            tempSnapshot[slotBat] = Temperature.BAT.getRaw();
            tempSnapshot[slotUsb] = Temperature.USB.getRaw();
            tempSnapshot[slotChg] = Temperature.CHG.getRaw();
            tempSnapshot[slotPa] = Temperature.PA.getRaw();
            tempSnapshot[slotWifi] = Temperature.WIFI.getRaw();
            burstCount++;
            reportOverheat();
            return true;
        } else if (isCool()) {
            burstCount = 0;
        }
        return false;
    }

    /**
     * Returns true when the primary list is empty.
     */
    boolean isCool() {
        for (Temperature t : Temperature.getPrimaryTemps()) {
            if (t.getRaw() >= coolTempLimit) {
                return false;
            }
        }
        return true;
    }

    void registerListeners(Context context) {
        dataManager = MonitorManager.getInstance(context);
        dataManager.processEvent(new BatteryEventListener(this));
        dataManager.processEvent(new ThermalEventListener(this));
    }

    void reportOverheat() {
        try {
            if (inputManager != null) {
                idleMillis = FrameworkExtras.semGetMotionIdleTimeMillis(inputManager, true);
            } else {
                idleMillis = -1;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            idleMillis = 0;
        }

        StringBuilder sb = new StringBuilder();
        int voltage = 0;

        if (new File("/sys/class/power_supply/battery/voltage_now").exists()) {
            try {
                // The sysfs value is divided by 1000, e.g. 4321000 becomes 4321. An unparsable
                // value leaves voltage at 0.
                voltage = Integer.parseInt(SysfsUtil.readSysfs(tag, "/sys/class/power_supply/battery/voltage_now")) / 1000;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        sb.append("\"T\":\"" + tempSnapshot[slotAp] + "=" + tempSnapshot[slotApProcessed] + "=" + tempSnapshot[slotBat] + "="
                + tempSnapshot[slotUsb] + "=" + tempSnapshot[slotChg] + "=" + tempSnapshot[slotPa] + "=" +
                tempSnapshot[slotWifi] + "\",");
        // The ST pair is present only when the feature flag is set, so consumers cannot assume a
        // fixed field count.
        if (ThermalFeatureFlags.hasAnyFeature) {
            sb.append("\"ST\":\"" + (stateTempA / 10) + "=" + (stateTempB / 10) + "\",");
        }
        sb.append("\"B\":\"" + voltage + "=" + batteryRecovery + "\",");
        sb.append("\"D\":\"" + (displayState ? "O" : "X") + "\",");
        // Idle time is turned into whole seconds, e.g. 12345 gives 12. Both -1 (no input service)
        // and 0 (failed query) print as 0, because -1/1000 truncates to 0.
        sb.append("\"TT\":\"" + (idleMillis / 1000) + "\"");
        OverheatMonitor.sendEmReport(OverheatBigDataGenerator.OverheatData.EMBR, "1.0", sb.toString());
        ThermalManager.logWithTag("BIG", "EMBR {" + sb.toString() + "}");
    }

    /**
     * Writes only to paths that exist and are readable. Returns false if any path was skipped,
     * even though the other paths may already have been written.
     */
    boolean setThermistorThreshold(int val) {
        boolean success = true;
        for (String path : thermistorPaths) {
            File f = new File(path);
            if (f.exists() && f.canRead()) {
                SysfsUtil.writeSysfsInt(tag, path, val);
            } else {
                success = false;
            }
        }
        return success;
    }
}
