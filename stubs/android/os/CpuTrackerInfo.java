// Stands in for the device framework: one CPU tracker sample (its time span, total CPU time and
// the per-process and per-core lists). Holds what it is built with or set to.
package android.os;

import java.util.ArrayList;

public class CpuTrackerInfo {
    public long baseSampleTime;
    public long lastSampleTime;
    public long totalCpuTime;
    public ArrayList<CpuStatsInfo> curCpuStatsList = new ArrayList<>();
    public ArrayList<CcuStatsInfo> curCcuStatsList = new ArrayList<>();

    public CpuTrackerInfo() {
    }

    public CpuTrackerInfo(long baseSampleTime, long lastSampleTime, long totalCpuTime,
            ArrayList<CpuStatsInfo> curCpuStatsList, ArrayList<CcuStatsInfo> curCcuStatsList) {
        this.baseSampleTime = baseSampleTime;
        this.lastSampleTime = lastSampleTime;
        this.totalCpuTime = totalCpuTime;
        this.curCpuStatsList = curCpuStatsList;
        this.curCcuStatsList = curCcuStatsList;
    }
}
