/*
 * Estimates remaining battery time from an eight-row history of how many seconds the battery takes
 * to drop one percent. initEngine has to run first to load or create the rows and set the baseline
 * level and times. refresh passes each new level to updateLevel, which times the drop.
 * recordDailyDuration folds that time into today's row, recalculate rebuilds the rutValues table,
 * and saveHistory persists the rows. getRemainingFor answers from the table and returns -1 while
 * fewer than two rows hold samples.
 */
package com.sec.android.rensarix.power;

import android.content.Context;
import android.os.BatteryManager;
import android.os.SystemClock;

import app.power.RensarixLog;
import app.power.SysfsUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PowerUsageHistory extends RutEstimator {
    private static final String TAG3 = "A";

    /**
     * Static, so it is shared by every instance. Holds eight rows, oldest first, each {date
     * yyyy-MM-dd, sample count, average seconds per percent} as text. Placeholder rows are
     * "0001-01-01", "0", "0".
     */
    protected static String[][] history = new String[8][3];
    /**
     * The weights are k/28 for k = 1 to 7 and sum to 1, so the newest day gets 1/4.
     */
    private static double[] levelWeights = new double[]{1/28D, 1/14D, 3/28D, 1/7D, 5/28D, 3/14D, 1/4D};

    public PowerUsageHistory(Context context) {
        super(context);
    }

    /**
     * Drops the smallest of the seven older rows (minIndex) and weights the other six 1/28 to
     * 6/28, oldest first. Today's row gets the remaining 1/4. Example: older rows all 400 and
     * today 600 gives 400*3/4 + 600/4 = 450, truncated to int.
     */
    private int computeWeightedAverage(int minIndex) {
        float weightedSum = 0;
        int index = 0;

        for (int i = 0; i < 7; i++) {
            long avg = Long.parseLong(history[i][2]);

            if (i != minIndex) {
                weightedSum += levelWeights[index] * avg;
                index++;
            }
        }

        weightedSum += levelWeights[index] * Long.parseLong(history[7][2]);

        return (int)weightedSum;
    }

    /**
     * First divides out the active power mode (lastState 1, 2, 3 or 6) by multiplying by 100 and
     * dividing by that mode's percentage. For example, 300 s with psmRatio 150 becomes 200.
     */
    void recordDailyDuration(long interval) {
        String curEndDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        boolean isExist = false;
        int newRut = 0;
        int validLogCount = 0;
        long mDuration = interval;

        if (lastState == 1) {
            mDuration *= 100;
            mDuration = mDuration / psmRatio;
        } else if (lastState == 2) {
            mDuration *= 100;
            mDuration = mDuration / upsmRatio;
        } else if (lastState == 3) {
            mDuration *= 100;
            mDuration = mDuration / ratioTable[3];
        } else if (lastState == 6) {
            mDuration *= 100;
            mDuration = mDuration / ratioTable[6];
        }

        if (isEngBuild)
            RensarixLog.logDebugTagged(TAG3, "curEndDate = " + curEndDate + ", Level Diff = " + (pendingLevel - reportedLevel) + ", mDuration = " + mDuration);

        // Counts placeholder rows, before any shift below.
        for (int i = 0; i < 8; i++) {
            if ("0001-01-01".equals(history[i][0]))
                validLogCount++;
        }

        for (int i = 0; i < 8; i++) {
            if (curEndDate.equals(history[i][0])) {
                // Today's row is averaged only while fewer than five rows are placeholders, as
                // (sample + count*avg)/(count+1). Example: count 2, avg 300 and sample 360 give
                // count 3 and avg 320. The table is rebuilt and saved even when the sample is
                // dropped.
                if (validLogCount < 5) {
                    long curCount = Long.parseLong(history[i][1]);
                    long curRut = Long.parseLong(history[i][2]);

                    history[i][1] = String.valueOf(curCount + 1);
                    history[i][2] = String.valueOf((int)((mDuration + curCount * curRut) / (curCount + 1)));
                }

                recalculate();
                saveHistory();

                isExist = true;
                break;
            }
        }

        // For a new date, the rows shift toward index 0, discarding the oldest, and today's row is
        // placed at index 7. With six or more placeholders, that row starts empty.
        if (!isExist) {
            for (int i = 1; i < 8; i++) {
                history[i - 1][0] = history[i][0];
                history[i - 1][1] = history[i][1];
                history[i - 1][2] = history[i][2];
            }

            history[7][0] = curEndDate;

            if (validLogCount < 6) {
                history[7][1] = "1";
                history[7][2] = "" + mDuration;

                newRut = Integer.parseInt(history[7][2]);
                // Converts seconds per percent into minutes for a full 100 percent: 360 s gives
                // 600.
                newRut = newRut * 100 / 60;
            } else {
                history[7][1] = "0";
                history[7][2] = "0";
                newRut = 0;
            }

            lastRut[1] = newRut;
            recalculate();
            saveHistory();
        }
    }

    void saveHistory() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < 8; i++)
            list.add(history[i][0] + "," + history[i][1] + "," + history[i][2]);

        rutDatabase.saveRutEntries(list);
    }

    @Override
    void refresh() {
        // Charging, a full battery, a change reported by updateState, or a rising level restarts
        // the baseline. updateState runs only when the battery is neither charging nor full.
        if (batteryStatus == BatteryManager.BATTERY_STATUS_CHARGING || batteryStatus == BatteryManager.BATTERY_STATUS_FULL || updateState() || reportedLevel < batteryLevel)
            resetBaseline(batteryLevel);
        else {
            updateLevel(batteryLevel);
        }
    }

    @Override
    void prepareEstimate(int plugState, String settingData) {
        long totalRut = 0;
        long totalCount = 0;
        long exist = 0;
        long minRut = 10000;

        int minIndex = 0;
        int validDays = 0;
        int rutAvg = 0;

        // minIndex tracks the first smallest average among rows 0 to 6 only. exist counts rows
        // without samples, and validDays counts rows with a positive average.
        for (int i = 0; i < 8; i++) {
            long mCount = Long.parseLong(history[i][1]);
            long mRut = Long.parseLong(history[i][2]);

            totalRut = totalRut + mCount * mRut;
            totalCount = totalCount + mCount;

            if (mCount == 0)
                exist++;

            if (mRut > 0)
                validDays++;

            minRut = Math.min(mRut, minRut);

            if (i != 7) {
                if (mRut < Long.parseLong(history[minIndex][2]))
                    minIndex = i;
            }
        }

        // Seven or more empty rows mark every rutValues entry -1. Otherwise the mean is weighted
        // by sample counts: rows (2, 300) and (1, 600) give 1200/3 = 400. When all eight rows have
        // positive averages, computeWeightedAverage replaces it.
        if (exist > 6) { // No Usage Info.
            for (int i = 0; i < rutCount; i++)
                rutValues[i] = -1;
        } else {
            rutAvg = (int)(totalRut / totalCount);

            if (validDays >= 8)
                rutAvg = computeWeightedAverage(minIndex);

            // settingData holds "key:value" pairs separated by ';', and most keys parse the first
            // comma-separated field of their value. A recognized key without a value throws
            // ArrayIndexOutOfBoundsException, which is printed, and that entry is skipped.
            String[] strSettingValue = settingData.split(";");

            for (String s : strSettingValue) {
                try {
                    String settingValueSplit[] = s.split(":");

                    if(settingValueSplit[0].equals("sem_power_mode_limited_apps_and_home_screen")) {
                        String OffsetIndexvalStr = settingValueSplit[1];
                        if (OffsetIndexvalStr != null) {
                            offsetIndex = OffsetIndexvalStr.equals("1") ? true : false;
                        } else {
                            RensarixLog.logInfoTagged(TAG3, "sem_power_mode_limited_apps_and_home_screen is null");
                        }
                    }

                    if (settingValueSplit[0].equals("limit_brightness_state")) {
                        brightnessSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                        brightnessSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                    } else if (settingValueSplit[0].equals("screen_resolution_state")) {
                        resolutionSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                        resolutionSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                    } else if (settingValueSplit[0].equals("psm_always_on_display_mode")) {
                        aodSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                        aodSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                    } else if (settingValueSplit[0].equals("restricted_device_performance")) {
                        performanceSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                        performanceSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                    } else if (settingValueSplit[0].equals("psm_5G_mode")) {
                        fiveGSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                        fiveGSet[0] = Integer.parseInt(settingValueSplit[1].split(",")[0].trim());
                    } else if (settingValueSplit[0].equals("low_power_back_data_off")) {
                        // Only the presence of a value matters here; dataSet[0] is set to 0.
                        String value = settingValueSplit[1];
                        if (value != null) {
                            dataSet[0] = 0;
                        }
                    } else if (settingValueSplit[0].equals("ultra_power_mode_back_data_off")) {
                        String value = settingValueSplit[1];
                        if (value != null) {
                            dataSet[0] = Integer.parseInt(value.split(",")[0].trim());
                        }
                    }
                } catch (ArrayIndexOutOfBoundsException e) {
                    e.printStackTrace();
                }
            }

            logSettings();
            computeThresholds(rutAvg);

            lastRut[0] = rutValues[5];
        }

    }

    @Override
    void recalculate() {
        long totalRut = 0;
        long totalCount = 0;
        long exist = 0;
        long minRut = 10000;

        int minIndex = 0;
        int validDays = 0;
        int rutAvg = 0;

        for (int i = 0; i < 8; i++) {
            long mCount = Long.parseLong(history[i][1]);
            long mRut = Long.parseLong(history[i][2]);

            totalRut = totalRut + mCount * mRut;
            totalCount = totalCount + mCount;

            if (mCount == 0)
                exist++;

            if (mRut > 0)
                validDays++;

            minRut = Math.min(mRut, minRut);

            if (i != 7) {
                if (mRut < Long.parseLong(history[minIndex][2]))
                    minIndex = i;
            }
        }

        if (exist > 6) { // No Usage Info.
            for (int i = 0; i < rutCount; i++)
                rutValues[i] = -1;
        } else {
            rutAvg = (int)(totalRut / totalCount);

            if (validDays >= 8)
                rutAvg = computeWeightedAverage(minIndex);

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
            computeThresholds(rutAvg);

            lastRut[0] = rutValues[5];
        }
    }

    @Override
    public int getRemainingFor(int level) {
        // Returns -2 for a missing table or a level outside 0 to rutCount-1. Returns -1 when there
        // is no usage history, which also clears lastRut[0].
        if (rutValues == null || (level < 0) || (level > (rutCount - 1)))
            return -2;

        if (rutValues[0] == -1) {
            lastRut[0] = -1;
            return -1;
        }

        return getRemainingUsageTime(level);
    }

    @Override
    void initEngine() {
        File dbCheck = new File(databasePath);

        if (!dbCheck.exists())
            resetHistory();
        else
            readHistory();

        try {
            // The sysfs capacity becomes both reportedLevel and pendingLevel, and both timestamps
            // start now. A read or parse failure is printed and skips recalculate.
            reportedLevel = pendingLevel = Integer.parseInt(SysfsUtil.readSysfs(TAG3, "/sys/class/power_supply/battery/capacity"));
            lastUpdateTime = lastSampleTime = SystemClock.elapsedRealtime();

            recalculate();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * times is the average seconds per percent. Example: times 300 at level 50 gives rutValues[4]
     * = 250 and rutValues[5] = 500 minutes. Because 300 < 360, rutValues[0] = 360*50/60 = 300 and
     * rutValues[39] = 600. Above 3600 the clamps are 3600 and 6000.
     */
    void computeThresholds(int times) {
        try {
            rutValues[4] = times * reportedLevel / 60;
            rutValues[39] = rutValues[5] = times * 100 / 60; // 100%

            if (times < 360) {
                rutValues[0] = 360 * reportedLevel / 60;
                rutValues[39] = 600;
            } else if (times > 3600) {
                rutValues[0] = 3600 * reportedLevel / 60;
                rutValues[39] = 6000;
            } else
                rutValues[0] = rutValues[4];

            // Estimate Remaining Time
            for (int i = 7; i < 34; i++)
                rutValues[i] = rutValues[0] * ratioTable[i] / 100;

            // Like entries 7 to 33, this scales the base estimate by a ratioTable percentage: 300
            // at 120 gives 360.
            rutValues[36] = rutValues[0] * ratioTable[36] / 100;

            // The ratios are refreshed here; recordDailyDuration later divides samples by these
            // same values.
            psmRatio = computeRatio(1);
            upsmRatio = computeRatio(2);

            rutValues[1] = rutValues[0] * psmRatio / 100;
            rutValues[2] = rutValues[0] * upsmRatio / 100;
            rutValues[3] = rutValues[0] * ratioTable[3] / 100;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each row gets its own array from split, so a later write to one row leaves the others
     * unchanged.
     */
    void resetHistory() {
        String mListValue = "0001-01-01,0,0";

        ArrayList list = new ArrayList();

        for (int i = 0; i < 8; i++) {
            String[] mValueList = mListValue.split(",");
            history[i] = mValueList;
            list.add(mListValue);
        }

        rutDatabase.saveRutEntries(list);
    }

    void updateLevel(int batteryLevel) {
        boolean isValid = false;

        pendingLevel = reportedLevel;
        reportedLevel = batteryLevel;
        lastSampleTime = SystemClock.elapsedRealtime();

        // Elapsed milliseconds divided by (drop*1000) gives seconds per percent: 300000 ms for a
        // drop from 50 to 49 gives 300. Results of 0 (under one second) or above 86400 are
        // rejected. Only an accepted sample advances lastUpdateTime here.
        long interval = (lastSampleTime - lastUpdateTime) / ((pendingLevel - reportedLevel) * 1000L);

        if (interval > 0 && interval <= 86400)
            isValid = true;

        if (isValid) {
            lastUpdateTime = lastSampleTime;
            recordDailyDuration(interval);
        } else
            resetBaseline(batteryLevel);
    }

    void readHistory() {
        int count = 0;
        int i = 0;

        try {
            ArrayList<String> list = rutDatabase.loadRutEntries();

            // A stored list of seven rows gains a placeholder at the oldest end and is saved back
            // as eight.
            if (list.size() == 7) {
                list.add(0, "0001-01-01,0,0");
                rutDatabase.saveRutEntries(list);
            }

            // Parsing stops at the first row that does not split into three fields. Unless exactly
            // eight rows were counted, the whole history is reset.
            for (String s : list) {
                String[] tempList = s.split(",");

                if (tempList.length != 3 || tempList[0] == null || tempList[1] == null || tempList[2] == null)
                    break;

                if (count < 8)
                    history[i++] = tempList;

                count++;
            }

            if (count != 8)
                resetHistory();
        } catch (Exception e) {
            // Any failure deletes the database file and starts over with placeholder rows.
            File targetFile = new File(databasePath);

            if (targetFile.exists())
                targetFile.delete();

            resetHistory();

            e.printStackTrace();
        }
    }
}
