/*
 * Event bundling the per-process usage list, the per-core frequency list, the polling interval in
 * seconds and the summed CPU time of one collector batch.
 */
package app.cpustats;

import java.util.ArrayList;

import polling.Event;

public class CpuStatsResult implements Event {
    
    private ArrayList processStats;
    private ArrayList coreStats;
    private int interval;
    private long totalTime;
    
    /**
     * The lists are stored as passed, without copying, so the event and whoever built the lists
     * share them.
     */
    public CpuStatsResult(ArrayList processStats, ArrayList coreStats, int interval, long totalTime)
    {
        this.processStats = processStats;
        this.coreStats = coreStats;
        this.interval = interval;
        this.totalTime = totalTime;
    }
    
    public ArrayList getProcessStats(){
        return coreStats;
    }
    
    public long getTotalTime(){
        return totalTime;
    }
    
    public ArrayList getCoreStats(){
        return processStats;
    }
    
    public int getInterval(){
        return interval;
    }
}
