/*
 * Estimates remaining battery time from how long each one-percent drop takes. refresh is the entry
 * point. A full battery clears all samples and restarts sampling. A discharging drop goes through
 * onBatteryLevel, which measures seconds per percent for addRecord, and other cases call
 * resetBaseline. Samples sit in the static records list, are pruned to the last day and are
 * persisted through rutDatabase; recalculate and prepareEstimate average them into rutValues via
 * updateLimits. While the static isSampling flag is set (from saveBaseline until onBatteryLevel
 * sees enough drop), no estimate is computed and getRemainingFor returns -1.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.os.SystemClock;

import app.power.RensarixLog;
import app.power.SysfsUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class BatteryStatsTracker extends RutEstimator {

    private static final String TAG = "C";
    /**
     * Shared by every instance and holds PowerRecord samples; it stays null until initStorage
     * creates it and is replaced by an empty list on a full battery in refresh.
     */
    static ArrayList records = null;

    /**
     * This is 24 × 60 × 60 × 1000 milliseconds; records older than this are ignored by the
     * averages and dropped by saveRecords.
     */
    private final long oneDayMillis;
    /**
     * Stays -1 until saveBaseline reads the capacity or initEngine restores it from resetPath;
     * onBatteryLevel compares the level against it minus 5.
     */
    static int baselineCapacity = -1; // battery capacity saved when sampling was restarted
    /**
     * Set by saveBaseline and restored by initEngine when the reset file exists; while true,
     * recalculate and prepareEstimate skip all work.
     */
    static boolean isSampling = false;
    static boolean pendingRecord = false; // the record added last still waits for its estimate

    /**
     * Used by saveBaseline and initEngine to turn sampling on; the write holds the class lock.
     */
    private static synchronized void setSampling(boolean sampling) {
        isSampling = sampling;
    }

    public BatteryStatsTracker(Context context) {
        super(context);
        oneDayMillis = 86400000L;
    }

    /**
     * Normalizes a seconds-per-percent sample by the ratio of the mode in lastState, stores it,
     * refreshes the estimate, then persists. Mode types other than 1, 2, 3 and 6 keep the raw
     * value.
     */
    void addRecord(long durationPerStep) {
        SimpleDateFormat posixTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long now = System.currentTimeMillis();
        String nowStr = posixTime.format(new Date(now));
        int type = lastState; // scale the step duration by the ratio of the current power mode
        // Divides by a percent ratio: 300 s in mode 1 with psmRatio 150 becomes 300 × 100 / 150 =
        // 200 s. psmRatio and upsmRatio come from the previous updateLimits run.
        if (type == 1) {
            durationPerStep = (durationPerStep * 100) / psmRatio;
        } else if (type == 2) {
            durationPerStep = (durationPerStep * 100) / upsmRatio;
        } else if (type == 3) {
            durationPerStep = (durationPerStep * 100) / ratioTable[3];
        } else if (type == 6) {
            durationPerStep = (durationPerStep * 100) / ratioTable[6];
        }
        // pendingRecord tells the next updateLimits to write this record's slot with the
        // minutes-left value it computes.
        records.add(new PowerRecord(this, reportedLevel, nowStr, now, durationPerStep));
        pendingRecord = true;
        // recalculate runs before saveRecords so the slot is written before the record is
        // persisted; while sampling, recalculate returns early and pendingRecord stays set for a
        // later run.
        recalculate();
        saveRecords();
    }

    /**
     * Prunes the shared list in place, removing nulls and records older than a day, and writes
     * each remaining record as type,label,startTime,duration,slot, the order loadRecords parses.
     * The label is a date string without commas, so each line splits into exactly five fields.
     */
    void saveRecords() {
        long now = System.currentTimeMillis();
        ArrayList records_broken = new ArrayList();
        // With an empty list nothing is written, so previously saved entries are left as they are.
        if (!records.isEmpty()) {
            Iterator<PowerRecord> it = records.iterator();
            while (it.hasNext()) {
                PowerRecord record = it.next();

                if (record == null || now - record.startTime > oneDayMillis) {
                    it.remove();
                } else {
                    records_broken.add(record.type + "," + record.label + "," + record.startTime + "," + record.duration + "," + record.slot);
                }
            }
            rutDatabase.saveRutEntries(records_broken);
        }
    }

    @Override
    void refresh() {
        // A full battery discards all samples, marks every rutValues entry from index 1 as
        // unknown, deletes the saved records and starts a new sampling period at 100.
        if (batteryStatus == android.os.BatteryManager.BATTERY_STATUS_FULL || this.batteryLevel == 100) {
            RensarixLog.logDebugTagged(TAG, "BatteryManager.BATTERY_STATUS_FULL = " + this.batteryLevel);
            records = new ArrayList();

            for (int i = 1; i < rutCount; i++) {
                rutValues[i] = -1;
            }

            if (databaseFile.exists())
                databaseFile.delete();

            saveBaseline();
            resetBaseline(100);
        } else if (batteryStatus != android.os.BatteryManager.BATTERY_STATUS_CHARGING && !updateState() && (reportedLevel >= batteryLevel)) {
            onBatteryLevel(batteryLevel);
        } else {
            resetBaseline(batteryLevel);
        }
    }

    @Override
    void prepareEstimate(int level, String updatedOptions) {
        long now = System.currentTimeMillis();
        long indexOfOneDay = 0;
        int size = 0, avgDuration = 0;

        // Does nothing while sampling or with no records, leaving rutValues and lastRut unchanged.
        if (!records.isEmpty() && !isSampling) {
            for (int i = 0; i < records.size(); i++) {
                PowerRecord record = (PowerRecord) records.get(i);
                if (record == null) {
                    continue;
                }
                if (now - record.startTime <= oneDayMillis) {
                    indexOfOneDay = indexOfOneDay + record.duration;
                    size = size + 1;
                }
            }
            // With durations 300 and 360 inside the last day, the average is 660 / 2 = 330 s. If
            // none fall within the day, size is 0, the long division throws and avgDuration stays
            // 0.
            try {
                avgDuration = (int) (indexOfOneDay / size);
            } catch (Exception e) {
                avgDuration = 0;
                e.printStackTrace();
            }
            String[] options = updatedOptions.split(";");
            for (String option : options) {
                try {
                    // An entry without ':' has no values[1]; the resulting
                    // ArrayIndexOutOfBoundsException skips just that entry.
                    String[] values = option.split(":");

                    if (values[0].equals("sem_power_mode_limited_apps_and_home_screen")) {
                        String mir_mode_off = values[1];
                        if (mir_mode_off != null) {
                            // Only the exact value "1" turns offsetIndex on; any other value turns
                            // it off.
                            boolean mir = mir_mode_off.equals("1");
                            offsetIndex = mir;
                        } else
                            RensarixLog.logInfoTagged(TAG, "sem_power_mode_limited_apps_and_home_screen is null");
                    }

                    if (values[0].equals("limit_brightness_state")) {
                        brightnessSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                        brightnessSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                    } else if (values[0].equals("screen_resolution_state")) {
                        resolutionSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                        resolutionSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                    } else if (values[0].equals("psm_always_on_display_mode")) {
                        aodSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                        aodSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                    } else if (values[0].equals("restricted_device_performance")) {
                        performanceSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                        performanceSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                    } else if (values[0].equals("psm_5G_mode")) {
                        fiveGSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                        fiveGSet[0] = Integer.parseInt(values[1].split(",")[0].trim());
                    } else if (values[0].equals("low_power_back_data_off")) {
                        // Any present value sets dataSet[0] to 0; a later
                        // ultra_power_mode_back_data_off entry in the same string overrides it
                        // with its parsed value.
                        if (values[1] != null) {
                            dataSet[0] = 0;
                        }
                    } else if (values[0].equals("ultra_power_mode_back_data_off")) {
                        String DATA_mode_off = values[1];
                        if (DATA_mode_off != null) {
                            int setting_data_mode_off = Integer.parseInt(DATA_mode_off.split(",")[0].trim());
                            dataSet[0] = setting_data_mode_off;
                        }
                    }

                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }
            logSettings();
            updateLimits(avgDuration);
            // lastRut[0] is what PowerAnomalyReporter.sendEbltMessage sends as RUT.
            this.lastRut[0] = rutValues[5];
        }
    }

    @Override
    void recalculate() {
        long now = System.currentTimeMillis();
        long indexOfOneDay = 0;
        int size = 0, avgDuration = 0;
        if (records == null || records.isEmpty() || isSampling) {
            return;
        }

        for (int i = 0; i < records.size(); i++) {
            PowerRecord record = (PowerRecord) records.get(i);
            if (record == null) {
                continue;
            }
            if (now - record.startTime <= oneDayMillis) {
                indexOfOneDay = indexOfOneDay + record.duration;
                size = size + 1;
            }
        }
        try {
            avgDuration = (int) (indexOfOneDay / size);
        } catch (Exception e) {
            avgDuration = 0;
            e.printStackTrace();
        }
        brightnessSet[0] = getSettingValue("limit_brightness_state", 0);
        brightnessSet[0] = getSettingValue("limit_brightness_state", 0);

        resolutionSet[0] = getResolutionLevel(appContext);
        resolutionSet[0] = resolutionSet[0];

        performanceSet[0] = getSettingValue("restricted_device_performance", 0);
        performanceSet[0] = getSettingValue("restricted_device_performance", 0);

        dataSet[0] = getSettingValue("low_power_back_data_off", 0);
        dataSet[0] = getSettingValue("ultra_power_mode_back_data_off", 0);

        aodSet[0] = getSettingValue("psm_always_on_display_mode", 0);
        aodSet[0] = getSettingValue("psm_always_on_display_mode", 0);

        fiveGSet[0] = getSettingValue("psm_5G_mode", 0);
        fiveGSet[0] = getSettingValue("psm_5G_mode", 0);

        logSettings();
        updateLimits(avgDuration);
        this.lastRut[0] = rutValues[5]; // value reported as RUT
    }

    @Override
    public int getRemainingFor(int what) {
        if (databaseFile == null || (what < 0 || what > rutCount - 1)) {
            return -2;
        } else if ((isSampling == false && rutValues[0] != -1)) {
            return getRemainingUsageTime(what);
        }
        return -1;
    }

    @Override
    void initEngine() {
        if (!(new File(databasePath).exists())) {
            saveBaseline();
        } else {
            // Adds to records, so initStorage must already have created the list.
            loadRecords();
            if (resetFile.exists()) {
                setSampling(true);
                String baseline = SysfsUtil.readSysfs(TAG, resetPath);
                try {
                    if (baseline != null) {
                        baselineCapacity = Integer.parseInt(baseline);
                    } else {
                        saveBaseline();
                    }
                } catch (NumberFormatException ignored) {
                    saveBaseline();
                }
            }
        }

        try {
            // The reported and pending levels both start at the current capacity and both
            // timestamps at now, so the first step measured by onBatteryLevel starts here. A read
            // or parse failure is logged and skips recalculate.
            this.reportedLevel = pendingLevel = Integer.parseInt(SysfsUtil.readSysfs(TAG, "/sys/class/power_supply/battery/capacity"));
            lastSampleTime = lastUpdateTime = SystemClock.elapsedRealtime();
            recalculate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    void initStorage() {
        // Creates the shared list only once; later instances reuse the existing one.
        if (records == null) {
            records = new ArrayList();
        }
    }

    /**
     * Turns the average seconds per percent into minutes: with level 50 and 330 s, rutValues[4] =
     * 50 × 330 / 60 = 275 and rutValues[5] = 330 × 100 / 60 = 550.
     */
    void updateLimits(int index_of_day) {
        // Any exception is logged and leaves the entries written before it in place.
        try {
            rutValues[4] = reportedLevel * index_of_day / (60); // minutes left at the current level
            rutValues[39] = rutValues[5] = index_of_day * 100 / (60); // minutes for a full battery
            // Fills the slot of the record addRecord just appended, once per record.
            if (pendingRecord) {
                ((PowerRecord) records.get(records.size() - 1)).slot = rutValues[4]; // complete the record added last
                pendingRecord = false;
            }
            // Clamps rutValues[0] between 6 and 60 minutes per percent. At level 50 the range is
            // 300 to 3000, so 275 is raised to 300 and rutValues[39] becomes 600, which is 100 ×
            // 6; the upper case uses 6000, which is 100 × 60.
            if (rutValues[4] > ((reportedLevel * 3600) / (60))) {  // upper limit: one hour per percent
                rutValues[0] = (reportedLevel * 3600) / (60);
                rutValues[39] = 6000;
            } else if (rutValues[4] < ((reportedLevel * 360) / (60))) { // lower limit: six minutes per percent
                rutValues[0] = (reportedLevel * 360) / (60);
                rutValues[39] = 600;
            } else {
                rutValues[0] = rutValues[4];
            }
            for (int i = 7; i < 31; i++) // scale the estimate by each mode's ratio
            {
                rutValues[i] = rutValues[0] * ratioTable[i] / 100;
            }
            rutValues[36] = rutValues[0] * ratioTable[36] / 100;

            // The ratios are recomputed after the scaled values above, and addRecord divides by
            // these values on the next sample.
            psmRatio = computeRatio(1); // psm custom ratio
            int upsmValue = upsmRatio = computeRatio(2); // ups custom ratio

            // For example, rutValues[0] of 300 with psmRatio 150 gives 300 × 150 / 100 = 450.
            rutValues[1] = rutValues[0] * psmRatio / 100; // psm delta time
            rutValues[2] = rutValues[0] * upsmValue / 100; // ups delta time
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records one discharge step ending at level. Sampling ends, and the reset file is removed,
     * once the level is more than 5 below baselineCapacity or more than 4 records exist.
     */
    void onBatteryLevel(int level) {
        if (isSampling && (level < baselineCapacity - 5 || records.size() > 4)) {
            isSampling = false;
            if (resetFile.exists())
                resetFile.delete();
        }
        // pendingLevel keeps the previous level so the drop can be measured.
        pendingLevel = reportedLevel;
        this.reportedLevel = level;
        lastSampleTime = SystemClock.elapsedRealtime();
        // Elapsed milliseconds divided by (drop × 1000) gives seconds per percent: from 80 to 78
        // in 720000 ms is 720000 / 2000 = 360 s.
        long durationPerStep = (lastSampleTime - lastUpdateTime) /
                ((pendingLevel - reportedLevel) * 1000L);
        if (durationPerStep > 0 && durationPerStep <= 86400) // seconds per percent, at most one day
        {
            // Only an accepted sample moves lastUpdateTime forward; a zero, negative or over-a-day
            // value restarts the baseline at level instead.
            lastUpdateTime = lastSampleTime;
            addRecord(durationPerStep);
        } else {
            resetBaseline(level);
        }
    }

    /**
     * Rebuilds records from the saved lines. The first line without exactly five fields deletes
     * the database file, starts a new sampling period and stops loading, while records parsed
     * before it stay in the list. A parse exception has the same effect.
     */
    void loadRecords() {
        try {
            ArrayList<String> records_broken = rutDatabase.loadRutEntries(); // records written by saveRecords()
            for (String record : records_broken) {
                String[] values = record.split(",");

                if (values.length == 5 && values[0] != null && values[1] != null && values[2] != null
                        && values[3] != null && values[4] != null) {

                    records.add(new PowerRecord(this,
                            Integer.parseInt(values[0]),
                            values[1],
                            Long.parseLong(values[2]),
                            Long.parseLong(values[3]),
                            Integer.parseInt(values[4])));
                } else {
                    if (databaseFile.exists()) {
                        databaseFile.delete();
                    }
                    saveBaseline();
                    break;
                }
            }
        } catch (Exception e) {
            if (databaseFile.exists()) {
                databaseFile.delete();
            }
            saveBaseline();
            e.printStackTrace();
        }
    }

    /**
     * Starts a sampling period. It sets isSampling, creates the reset file that marks the period
     * across restarts, and stores the current capacity in baselineCapacity and at resetPath, where
     * initEngine reads it back. A failed file creation or an unreadable capacity is logged and
     * leaves sampling on.
     */
    void saveBaseline() {
        setSampling(true);
        try {
            if (!resetFile.exists()) {
                resetFile.createNewFile();
            }
            baselineCapacity = Integer.parseInt(SysfsUtil.readSysfs(TAG, "/sys/class/power_supply/battery/capacity"));
            SysfsUtil.writeSysfsInt(TAG, resetPath, baselineCapacity);
        } catch (IOException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
