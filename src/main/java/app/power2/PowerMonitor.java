/*
 * Polls sysfs for ADC values, average battery current and average power, and packs each sample
 * into a StatsEvent. The file paths and the current divisor are resolved once at class load by
 * probing fixed locations. Two inputs gate sampling: CurrentSampleListener sets sensingEnabled
 * from battery events, and PmicBroadcastReceiver sets sensingLimited from a broadcast. The
 * broadcast receiver is registered only when MonitorManager supplies a context; the battery
 * listener is always attached.
 */
package app.power2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.UserHandle;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import app.power.SysfsUtil;
import polling.ThreadedPoller;

import java.io.File;

public class PowerMonitor extends ThreadedPoller {
    // Declared first so that findCurrentPath() can set it during static initialization
    private static int currentDivisor = 1;
    private static final String adcPath = findAdcPath();
    private static final String currentPath = findCurrentPath();
    private static final String powerPath = findPowerPath();

    /**
     * Last sample of each reading, kept between polls so that a limited poll can send them again.
     */
    private int[] adcValues;
    private boolean sensingLimited = false;
    private int currentValue = 0;
    private int powerValue = 0;
    CurrentSampleListener listener = null;
    /**
     * Written by CurrentSampleListener from battery events; while false, createEvent reports power
     * as -1.
     */
    boolean sensingEnabled = false;
    BroadcastReceiver pmicReceiver = new PmicBroadcastReceiver(this);


    static void setSensingLimit(PowerMonitor monitor, boolean sensingLimited) {
        monitor.sensingLimited = sensingLimited;
    }

    public PowerMonitor() {
        Context context = MonitorManager.getContext();

        listener = new CurrentSampleListener(this);
        // Hands the battery listener to MonitorManager so that sensingEnabled follows battery
        // events.
        MonitorManager.getInstance(context).processEvent(listener);

        if (context != null) {
            final IntentFilter filter = new IntentFilter();
            filter.addAction("com.salab.act.intent.SSRM");
            // Registered for all users, so broadcasts sent to any user update the limit.
            context.registerReceiverAsUser(pmicReceiver, UserHandle.ALL, filter, null, null);
        }
    }

    /**
     * Returns the first readable of two candidate files, or null, which later makes parseAdcValues
     * return null.
     */
    private static String findAdcPath() {
        File file = new File("/sys/class/sec/disp_pmic/power_meter/adc_val_all");
        if (file.exists() && file.canRead()) {
            return file.getAbsolutePath();
        } else {
            file = new File("/sys/class/adc_meter1/s2dos05_adc/adc_val_all");
            if (file.exists() && file.canRead()) {
                return file.getAbsolutePath();
            }
        }
        return null;
    }

    /**
     * Also chooses the divisor: a reading of 1500000 from the first file yields 1500, while the
     * second file is used unscaled. Returns null when neither file is readable.
     */
    private static String findCurrentPath() {
        File file = new File("/sys/class/power_supply/battery/batt_current_ua_avg");
        if (file.exists() && file.canRead()) {
            currentDivisor = 1000;
        } else {
            file = new File("/sys/class/power_supply/battery/current_avg");
            if (file.exists() && file.canRead()) {
                currentDivisor = 1;
            } else {
                return null;
            }
        }
        return file.getAbsolutePath();
    }

    private static String findPowerPath() {
        final File file = new File("/sys/class/power_supply/battery/power_avg");
        if (file.exists() && file.canRead()) {
            return file.getAbsolutePath();
        }
        return null;
    }

    /**
     * Returns 0 when no path was found, when the read yields null, or when the text is not an
     * integer.
     */
    private int readCurrent() {
        try {
            if (currentPath != null) {
                String value = SysfsUtil.readFile(currentPath);
                if (value != null) {
                    return (Integer.parseInt(value) / currentDivisor);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same fallbacks as readCurrent, but with no scaling.
     */
    private int readPower() {
        try {
            if (powerPath != null) {
                String value = SysfsUtil.readFile(powerPath);
                if (value != null) {
                    return Integer.parseInt(value);
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Takes the file path, not its contents; returns null when the feature flag is off or no path
     * was found.
     */
    private int[] parseAdcValues(String str) {
        if (FeatureFlags.adcSupported && str != null) {
            String result = SysfsUtil.readFileContents("DHMS_BASEFRAMEWORK", str);
            String[] all = result.split(":|uW");
            // Each value needs a label piece before it, so five pieces give (5-1)/2 = 2 values,
            // read from pieces 1 and 3.
            int a = (all.length - 1) / 2;
            int[] values = new int[a];

            int k = 0;

            // Values sit at the odd positions between the separators
            while (k < a) {
                int m = k * 2 + 1;
                try {
                    values[k] = Integer.parseInt(all[m].trim());
                } catch (NumberFormatException e) {
                    RensarixLog.logError("DHMS_BASEFRAMEWORK", e.getMessage());
                    e.printStackTrace();
                    // Stops at the first piece that does not parse; the remaining slots keep their
                    // default of 0.
                    break;
                }
                k++;
            }

            return values;
        }

        return null;
    }

    private int[] readAdcValues() {
        return parseAdcValues(adcPath);
    }

    @Override
    public StatsEvent createEvent() {
        // While limited, no files are read and the previous readings are returned again, with null
        // ADC values if no sample has been taken yet.
        if (!sensingLimited) {
            adcValues = readAdcValues();
            currentValue = readCurrent();
            // -1 marks power as not sampled.
            powerValue = this.sensingEnabled ? readPower() : -1;
        }
        return new StatsEvent(adcValues, currentValue, powerValue);
    }

    @Override
    public String getName() {
        // PowerMonitorBase returns this same name as its generator identifier.
        return PowerMonitor.class.getName();
    }


}
