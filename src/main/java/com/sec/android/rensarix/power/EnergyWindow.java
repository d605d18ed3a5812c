/*
 * Holds the per-uid energy totals for one reporting window and prints them as a table. The monitor
 * appends a new window when DateUtils.isSameDay reports a day change. Each sample goes through
 * addAppInfo, which also moves lastStart and endTime forward, and dump prints the window's date
 * range followed by one row per app.
 */
package com.sec.android.rensarix.power;

import android.os.ForegroundAppEnergyInfo;
import android.text.format.DateFormat;
import android.util.SparseArray;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

class EnergyWindow {
    /**
     * baseTime and lastStart hold SystemClock.elapsedRealtime values; startTime and endTime hold
     * wall-clock milliseconds, which dump formats as dates.
     */
    public long baseTime;
    public long startTime;
    public long lastStart;
    public long endTime;
    /**
     * Maps each uid to its AppEnergyStats.
     */
    private SparseArray appEntries;
    final ForegroundAppPowerMonitor owner;

    EnergyWindow(ForegroundAppPowerMonitor foregroundapppowermonitor, long base, long start, long last, long end) {
        owner = foregroundapppowermonitor;
        appEntries = new SparseArray();
        baseTime = base;
        startTime = start;
        lastStart = last;
        endTime = end;
    }

    public void addAppInfo(long start, long end, ForegroundAppEnergyInfo info, int brightness) {
        setTimes(start, end);
        int uid = info.getUid();
        AppEnergyStats stats = (AppEnergyStats)appEntries.get(uid);
        // The first sample for a uid creates its stats entry; later samples for the same uid add
        // to that entry.
        boolean newEntry = stats == null;
        if (newEntry) {
            stats = new AppEnergyStats(owner, uid);
            appEntries.put(uid, stats);
        }

        stats.accumulate(info.getBatteryDischarged(), info.getDisplayPower(), brightness, info.getDuration());
    }

    public void clear() {
        appEntries.clear();
    }

    public void dump(PrintWriter outputWriter) {
        ArrayList dataList = new ArrayList(appEntries.size());

        int i;
        for (i = 0; i < appEntries.size(); ++i) {
            dataList.add((AppEnergyStats)appEntries.valueAt(i));
        }

        // A window with no entries prints nothing, not even its header.
        if (dataList.isEmpty()) {
            return;
        }
        Collections.sort(dataList, new AppDataComparator());

        outputWriter.print("Stats from ");
        outputWriter.print(DateFormat.format("yyyy-MM-dd HH:mm", startTime).toString());
        outputWriter.print(" to ");
        outputWriter.println(DateFormat.format("yyyy-MM-dd HH:mm", endTime).toString());
        outputWriter.println(String.format("%10s | %12s | %12s | %12s | %12s | %12s | %12s | %s", new Object[]{"UID", "Total(uAh)", "Avg(mAh)", "Disp(uAh)", "AvgDisp(mAh)", "AvgBacklight", "Duration(s)", "Package Name"}));
        Iterator iterator = dataList.iterator();
        while(iterator.hasNext()) {
            AppEnergyStats stats = (AppEnergyStats)iterator.next();
            // getLabel is evaluated before getVersion in this expression, which matters because
            // the version lookup uses the label; durations are printed in whole seconds.
            outputWriter.println(String.format("%10s | %12s | %12s | %12s | %12s | %12s | %12s | %s", new Object[]{stats.getUid(), stats.getBatteryDischarged(), stats.getTotalCharge(), stats.getDisplayPower(), stats.getDisplayCharge(), stats.getAverageBacklight(), stats.getDuration() / 1000L, stats.getLabel() + " <" + stats.getVersion() + ">"}));
        }
        outputWriter.println("");
    }

    public void setTimes(long start, long end) {
        lastStart = start;
        endTime = end;
    }
}
