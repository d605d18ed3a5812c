/*
 * Abstract base of the RUT engine, whose state is mostly static and shared by every instance: the
 * rutValues slot array, the settings arrays, the power-save flags and the ratio table. The
 * constructor chooses a storage context, resolves the reset and database files and calls
 * initEngine. It then loads stored values and registers four listeners that feed power-save state,
 * refresh flags and battery level back in. Subclasses fill rutValues through recalculate, refresh
 * and prepareEstimate. Callers read through getRut and getRemainingUsageTime, which clamp slot 5
 * to 100..28800.
 */
package com.sec.android.rensarix.power;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.view.SemWindowManager;
import com.sec.android.rensarix.power.rut.RutValueLoader;

import app.monitor3.MonitorManager;
import app.power3.IntTable;
import app.power3.RutDatabaseHelper;
import app.power.RensarixLog;

import java.io.File;
import java.io.PrintWriter;
import java.util.ArrayList;

public abstract class RutEstimator {

    public static final String TAG = "z";
    /**
     * Gates every verbose debug log here and in the four listeners.
     */
    public static final boolean isEngBuild = "eng".equals(Build.TYPE);

    /**
     * Set only by the first constructor; later instances reuse it even when given a different
     * context.
     */
    static Context appContext = null;
    protected static boolean fullPower = false;
    static RutValueLoader rutHelper = null;
    protected static boolean psmEnabled = false;
    protected static boolean upsmEnabled = false;
    /**
     * Only element 0 is written: it holds slot 5 from the last successful read, or -1 when slot 0
     * signalled no estimate.
     */
    protected static int[] lastRut = new int[]{-1, -1};
    /**
     * Last state code from updateState: 0 normal, 1 psmEnabled, 2 upsmEnabled, 3 psmEnabled with
     * fullPower.
     */
    protected static int lastState = 0;
    protected static int[] ratioTable = IntTable.getSampleValues();
    /**
     * Each slot is -1 until the engine fills it; getRut treats -1 in slot 0 as no estimate, and
     * dump prints slots 4 and 5 and then 0..2.
     */
    protected static int[] rutValues = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -2, -1};
    /**
     * Only element 0 of each settings array is read by computeRatio and logSettings; brightness
     * feeds a table index rather than being used directly.
     */
    protected static int[] brightnessSet = new int[]{100, 100};
    protected static int[] resolutionSet = new int[]{1, 1};
    protected static int[] performanceSet = new int[]{1, 1};
    protected static int[] dataSet = new int[]{0, 0};
    protected static int[] aodSet = new int[]{1, 1};
    protected static int[] fiveGSet = new int[]{1, 1};
    /**
     * When true, getRut returns the slot after the requested one.
     */
    protected static boolean offsetIndex = false;
    protected static final int rutCount = rutValues.length;
    protected static int psmRatio;
    protected static int upsmRatio;
    protected static MonitorManager eventBus = null;

    protected final int secondsPerDay = 86400;
    protected String resetPath;
    protected File resetFile;
    protected String databasePath;
    protected File databaseFile;

    protected int batteryStatus;
    protected int batteryLevel;
    /**
     * reportedLevel is compared against new levels by BatteryLevelListener; resetBaseline
     * overwrites both this and pendingLevel.
     */
    protected int pendingLevel = -1;
    protected int reportedLevel = -1;

    protected int apiOffset;
    protected long lastUpdateTime = -1;
    protected long lastSampleTime = -1;

    protected final RutDatabaseHelper rutDatabase;

    RutEstimator(Context context) {
        if (RutEstimator.appContext == null) {
            int userId = ActivityManager.getCurrentUser();
            if (userId == 77) {
                RutEstimator.appContext = context.createDeviceProtectedStorageContext();
            } else {
                RutEstimator.appContext = context;
            }
        }
        // initStorage is an empty hook here and runs before rutDatabase and the paths are set, so
        // an override cannot rely on them.
        this.initStorage();
        this.rutDatabase = RutDatabaseHelper.getInstance(RutEstimator.appContext);
        this.databasePath = RutEstimator.appContext.getDatabasePath(this.rutDatabase.getDatabaseName()).getAbsolutePath();
        // Built from the given context's data directory, not from appContext, so it can differ
        // from the database location.
        this.resetPath = context.getDataDir().getAbsolutePath() + "/reset";
        this.resetFile = new File(this.resetPath);
        this.databaseFile = new File(this.databasePath);

        // Yields 10 when the first API level is 30 or higher, otherwise 0; it shifts the
        // brightness index in computeRatio.
        this.apiOffset = SystemProperties.getInt("ro.product.first_api_level", 0) >= 30 ? 10: 0;

        // initEngine and loadRutValues run before the listeners are registered, so events from
        // those listeners arrive only afterwards.
        this.initEngine();
        RutEstimator.rutHelper = RutValueLoader.getOrCreate(RutEstimator.appContext);
        RutEstimator.rutHelper.loadRutValues();
        this.registerListeners();
        psmRatio = ratioTable[1];
        upsmRatio = ratioTable[2];
    }

    static void setPsmMode(final boolean psmStatus) {
        RutEstimator.setPsmActive(psmStatus);
    }

    static void setUpsmMode(final boolean psmStatus) {
        RutEstimator.setUpsmActive(psmStatus);
    }

    /**
     * psmEnabled takes precedence over upsmEnabled. Returns true only when the state changes: with
     * psm on and fullPower off, the state is 1; if lastState was 0 it becomes 1 and the call
     * returns true, while an immediate repeat returns false.
     */
    static boolean updateState() {
        int state;
        if (psmEnabled) {
            state = fullPower ? 3 : 1;
        } else {
            state = ( upsmEnabled ? 2 : 0 );
        }
        if (lastState == state) {
            return false;
        }
        lastState = state;
        return true;
    }

    /**
     * Defaults are 100 for limit_brightness_state, 1 or 0 for the AOD key depending on the feature
     * string, and 0 otherwise. Only the first comma-separated field is parsed, so "80,1" gives 80.
     * A returnIndex other than 0 or 1 always returns the default.
     */
    public static int getSettingValue(String key, int returnIndex) {
        int defaultVal = 0;
        String value = Settings.Global.getString(appContext.getContentResolver(), key);
        RensarixLog.logDebugTagged(TAG, "key = " + key + ", value = " + value);
        switch (key) {
            case "limit_brightness_state":
                defaultVal = 100;
                break;
            case "psm_always_on_display_mode":
                defaultVal = SemFloatingFeature.getInstance()
                        .getString("SEC_FLOATING_FEATURE_FRAMEWORK_CONFIG_AOD_ITEM").contains("aodversion") ? 1 : 0;
                break;
        }

        int ret = defaultVal;
        if ((returnIndex == 0 || returnIndex == 1) && value != null && !"null".equals(value) && value.length() > 0) {
            String[] result = value.split(",");
            try {
                String sub = result[0].trim();
                // An empty first field gives 0 rather than the default, while an unparsable one is
                // caught and keeps the default.
                ret = sub.length() > 0 ? Integer.parseInt(sub) : 0;
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    /**
     * Takes the width from the first field of display_size_forced when it holds a comma, otherwise
     * from the user display size. It maps 1440 and above to 2, 721..1080 to 1, and anything else
     * to 0, so 1080 gives 1 while 1200 gives 0.
     */
    public static int getResolutionLevel(Context context) {
        String value = Settings.Global.getString(context.getContentResolver(), "display_size_forced");
        int size;
        if (value != null && !TextUtils.isEmpty(value) && value.contains(",")) {
            size = Integer.parseInt(value.split(",")[0].trim());
        } else {
            Point point = new Point();
            SemWindowManager.getInstance().getUserDisplaySize(point);
            size = point.x;
        }

        int resolution;
        if (size >= 1440) {
            resolution = 2;
        } else if (size > 720 && size <= 1080) {
            resolution = 1;
        } else {
            resolution = 0;
        }
        RensarixLog.logDebugTagged(TAG, "current resolution : " + resolution);
        return resolution;
    }

    /**
     * Both setters lock on the class, so writes to the two flags are serialized with each other.
     */
    private static synchronized void setPsmActive(final boolean psmStatus) {
        RutEstimator.psmEnabled = psmStatus;
    }

    private static synchronized void setUpsmActive(final boolean psmStatus) {
        RutEstimator.upsmEnabled = psmStatus;
    }

    abstract void initEngine();

    abstract void recalculate();

    void initStorage() {
    }

    abstract void refresh();

    /**
     * Starts from the base ratio for the state, then adds each active factor's difference from
     * 100. The brightness entry sits at 7 + (brightness - 80 - apiOffset) / 5: brightness 100
     * gives index 11 with apiOffset 0 and index 9 with apiOffset 10. The resolution entry sits at
     * 12 plus the resolution level. Any state other than 1 or 2 returns 0.
     */
    int computeRatio(int state) {
        if (state == 1) {
            int psm =  ratioTable[1] +
                    (ratioTable[7 + (brightnessSet[0] - 80 - this.apiOffset) / 5] - 100) +
                    (ratioTable[12 + resolutionSet[0]] - 100);
            String debug = " [Basic(" + ratioTable[1] + "), Brightness(" + ratioTable[7 + (brightnessSet[0] - 80 - this.apiOffset) / 5] + "), Res.(" + ratioTable[12 + resolutionSet[0]] + ")";

            if (performanceSet[0] != 0) {
                psm += ratioTable[15] - 100;
                debug += ", Perf.(" + ratioTable[15] + ")";
            }

            if (dataSet[0] != 0) {
                psm += ratioTable[16] - 100;
                debug += ", Data(" + ratioTable[16] + ")";
            }

            // This factor is subtracted, and only when aodSet[0] is 0.
            if (aodSet[0] == 0) {
                psm -= ratioTable[30] - 100;
                debug += ", AOD(" + ratioTable[30] + ")";
            }

            if (fiveGSet[0] == 1) {
                psm += ratioTable[37] - 100;
                debug += ", 5G.(" + ratioTable[37] + ")";
            }

            if (isEngBuild) {
                RensarixLog.logDebugTagged(TAG, "PSM. Ratio = " + psmRatio + debug + "]");
            }

            return psm;
        } else if (state == 2) {
            // Uses the same scheme as state 1 with other table positions: brightness based at 20,
            // resolution at 25, and performance, data, AOD and 5G at 28, 29, 31 and 38.
            int upsm = ratioTable[2] +
                    (ratioTable[20 + (brightnessSet[0] - 80 - this.apiOffset) / 5] - 100) +
                    (ratioTable[25 + resolutionSet[0]] - 100);
            String debug = " [Basic(" + ratioTable[2] + "), Brightness(" + ratioTable[20 + (brightnessSet[0] - 80 - this.apiOffset) / 5] + "), Res.(" + ratioTable[25 + resolutionSet[0]] + ")";

            if (performanceSet[0] != 0) {
                upsm += ratioTable[28] - 100;
                debug += ", Perf.(" + ratioTable[28] + ")";
            }

            if (dataSet[0] != 0) {
                upsm += ratioTable[29] - 100;
                debug += ", Data(" + ratioTable[29] + ")";
            }

            if (aodSet[0] == 0) {
                upsm -= ratioTable[31] - 100;
                debug += ", AOD(" + ratioTable[31] + ")";
            }

            if (fiveGSet[0] == 1) {
                upsm += ratioTable[38] - 100;
                debug += ", 5G.(" + ratioTable[38] + ")";
            }

            if (isEngBuild) {
                RensarixLog.logDebugTagged(TAG, "UPSM. Ratio = " + upsm + debug + "]");
            }

            return upsm;
        } else {
            return 0;
        }
    }

    abstract void prepareEstimate(int index, String packageName);

    public void dump(PrintWriter pw) {
        StringBuilder sb = new StringBuilder();
        // Holds the instance lock while printing the stored database entries, slots 4 and 5, and
        // slots 0..2 unless slot 0 is -1 or -2.
        synchronized (this) {
            if (this.rutDatabase != null) {
                ArrayList<String> list = this.rutDatabase.loadRutEntries();
                pw.println("RENSARIX RUT ENGINE");
                for (final String str : list) {
                    pw.println("      " + str);
                }
            }
            sb.append("[RUT (for current " + this.batteryLevel + "%, for 100%):");
            sb.append(String.format("%4d", rutValues[4]) + "m, ");
            sb.append(String.format("%4d", rutValues[5]) + "m]\n");

            if (rutValues[0] == -1 || rutValues[0] == -2) {
                sb.append("      Remaining Time [0] = -1\n");
            } else {
                for (int i = 0;i < 3;++i) {
                    sb.append("      Remaining Time [" + i + "] = " + rutValues[i] + "\n");
                }
            }
            pw.println("      " + sb.toString());
        }
    }

    protected void logSettings() {
        if (RutEstimator.isEngBuild) {
            RensarixLog.logDebugTagged(TAG, "[SET] Brightness = " + brightnessSet[0] + ", " + brightnessSet[0]);
            RensarixLog.logDebugTagged(TAG, "[SET] Resolution = " + resolutionSet[0] + ", " + resolutionSet[0]);
            RensarixLog.logDebugTagged(TAG, "[SET] Performance = " + performanceSet[0] + ", " + performanceSet[0]);
            RensarixLog.logDebugTagged(TAG, "[SET] Data = " + dataSet[0] + ", " + dataSet[0]);
            RensarixLog.logDebugTagged(TAG, "[SET] AOD = " + aodSet[0] + ", " + aodSet[0]);
            RensarixLog.logDebugTagged(TAG, "[SET] 5G = " + fiveGSet[0] + ", " + fiveGSet[0]);
        }
    }

    int getClampedRemaining() {
        // For example, 50 or -1 gives 100, 500 stays 500, and 30000 is capped at 28800.
        int remaining = rutValues[5];
        if (remaining < 100) {
            return 100;
        }
        return Math.min(remaining, 28800);
    }

    /**
     * Returns -2 for an index outside 0..rutCount-1, or past the last slot once offsetIndex is
     * set, and -1 when slot 0 is -1 without calling
     * prepareEstimate. Index 5 returns the clamped value before lastRut is updated. When
     * offsetIndex is set, the next slot is read.
     */
    public int getRut(int index, String packageName) {
        int result = -2;
        if (rutValues != null && index >= 0 && index <= (RutEstimator.rutCount - 1)) {
            if (rutValues[0] == -1) {
                RutEstimator.lastRut[0] = -1;
                result = -1;
            } else {
                this.prepareEstimate(index, packageName);
                if (index == 5) {
                    int remaining = this.getClampedRemaining();
                    return remaining;
                }
                // For example, with offsetIndex set, index 4 returns slot 5, and the last index
                // returns -2 because no next slot exists.
                int sharedIndex = offsetIndex ? index + 1 : index;
                if (sharedIndex > RutEstimator.rutCount - 1) {
                    return -2;
                }
                if (RutEstimator.isEngBuild) {
                    RensarixLog.logDebugTagged(TAG, "getRUT[" + sharedIndex + "] = " + rutValues[sharedIndex]);
                }
                // Records slot 5 whichever slot is returned.
                RutEstimator.lastRut[0] = rutValues[5];
                result = rutValues[sharedIndex];
            }
        }
        return result;
    }

    protected abstract int getRemainingFor(int index);

    protected int getRemainingUsageTime(int index) {
        // recalculate runs first on every call. Unlike getRut, there is no -2 fallback, so callers
        // must pass an index in 0..rutCount-1.
        this.recalculate();
        if (index == 5) {
            int remaining = this.getClampedRemaining();
            return remaining;
        } else {
            if (RutEstimator.isEngBuild) {
                RensarixLog.logDebugTagged(TAG, "getRemainingUsageTime[" + index + "] = " + rutValues[index]);
            }
            RutEstimator.lastRut[0] = rutValues[5];
        }
        return rutValues[index];
    }

    void resetBaseline(int override) {
        // Both levels take the override value and both timestamps take the same elapsedRealtime,
        // then values are recalculated against this new baseline.
        this.reportedLevel = override;
        this.pendingLevel = override;
        this.lastUpdateTime = SystemClock.elapsedRealtime();
        this.lastSampleTime = this.lastUpdateTime;
        this.recalculate();
    }

    void registerListeners() {
        // Each listener holds this estimator; they are handed to the same shared MonitorManager
        // that PowerService uses.
        eventBus = MonitorManager.getInstance(RutEstimator.appContext);
        eventBus.processEvent(new PsmStateListener(this));
        eventBus.processEvent(new UpsmStateListener(this));
        eventBus.processEvent(new RutRefreshListener(this));
        eventBus.processEvent(new BatteryLevelListener(this));
    }
}
