/*
 * Turns one batch of CPU tracker results into a CpuStatsResult for its CpuStatsMonitor. User plus
 * system times are summed per process name, per-core frequency times are summed element-wise per
 * the info's uid field, and every totalCpuTime is added into one denominator. Each entry becomes a
 * percentage of that denominator. The result is stored as the monitor's last event, followed by
 * hasStateChanged, only when at least one list is non-empty.
 */
package app.cpustats;

import android.os.CcuStatsInfo;
import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.PriorityQueue;

import cpuusage.CpuEventListenerBase;
import cpuusage.CpuFreqInfo;
import cpuusage.CpuTrackerResult;
import cpuusage.ProcessCpuUsage;

class CpuStatsCollector extends CpuEventListenerBase {
    
    final CpuStatsMonitor monitor;
    
    CpuStatsCollector(CpuStatsMonitor monitor){
        this.monitor = monitor;
    }
    
    @Override
    public void onBatch(ArrayList arrCpuTrackerList){
        
        // The maps find an existing entry by key; the queues hold the same entry objects for
        // ordering at output time.
        HashMap mapProcStat = new HashMap();
        PriorityQueue arrPrcCpuUsage = new PriorityQueue();
        HashMap mapCcuStat = new HashMap();
        PriorityQueue arrCpuFreqInfo = new PriorityQueue();
        long totCpuTime = 0L;
        long lastSampleTime = 0L;
        for(Iterator iterator = arrCpuTrackerList.iterator(); iterator.hasNext();)
        {
            CpuTrackerResult cpuTrackerResult = (CpuTrackerResult)iterator.next();
            CpuTrackerInfo cpuTrackerInfo = cpuTrackerResult.getTrackerInfo();
            if(cpuTrackerInfo == null)
                continue;
            // Totals from every non-null tracker are summed, while lastSampleTime keeps only the
            // value from the last non-null tracker in list order.
            totCpuTime += cpuTrackerInfo.totalCpuTime;
            lastSampleTime = cpuTrackerInfo.lastSampleTime;
            
            ArrayList arrCpuStatsList = cpuTrackerInfo.curCpuStatsList;
            if(arrCpuStatsList != null && arrCpuStatsList.size() > 0){
                for(int k = 0; k < arrCpuStatsList.size(); k++){
                    ProcessCpuEntry processCpuEntry;
                    String procName = ((CpuStatsInfo)arrCpuStatsList.get(k)).name;
                    // The first occurrence of a name fixes pid and uid; later entries with that
                    // name only add to cpuTime.
                    if(!mapProcStat.containsKey(procName)){
                        processCpuEntry = new ProcessCpuEntry(this, procName, ((CpuStatsInfo)arrCpuStatsList.get(k)).pid, ((CpuStatsInfo)arrCpuStatsList.get(k)).uid);
                        mapProcStat.put(procName, processCpuEntry);
                        arrPrcCpuUsage.offer(processCpuEntry);
                    }else{
                        processCpuEntry = (ProcessCpuEntry)mapProcStat.get(procName);
                    }
                    processCpuEntry.cpuTime += ((CpuStatsInfo)arrCpuStatsList.get(k)).rel_utime + ((CpuStatsInfo)arrCpuStatsList.get(k)).rel_stime;
                }
            }
            ArrayList arrCcuStatsList = cpuTrackerInfo.curCcuStatsList;                
            if(arrCcuStatsList != null && arrCcuStatsList.size() > 0){
                for(int l = 0; l < arrCcuStatsList.size(); l++){
                    CoreFrequencyEntry coreFreqEntry;
                    int idx = ((CcuStatsInfo)arrCcuStatsList.get(l)).uid;
                    if(!mapCcuStat.containsKey(idx)){
                        // The first occurrence keeps the array it was given as freqTimes; later
                        // ones add into that array index by index, over the newer array's length.
                        coreFreqEntry = new CoreFrequencyEntry(this, idx, ((CcuStatsInfo)arrCcuStatsList.get(l)).cpuFreqTimeMs);
                        mapCcuStat.put(idx, coreFreqEntry);
                    }else{
                        coreFreqEntry = (CoreFrequencyEntry)mapCcuStat.get(idx);
                        for(int i1 = 0; i1 < ((CcuStatsInfo)arrCcuStatsList.get(l)).cpuFreqTimeMs.length; i1++)
                        {
                            coreFreqEntry.freqTimes[i1] += ((CcuStatsInfo)arrCcuStatsList.get(l)).cpuFreqTimeMs[i1];
                        }
                    }
                    // totalTime is recomputed from zero each time, so repeated entries are not
                    // counted twice. Example: freqTimes [300, 100] gives 400.
                    coreFreqEntry.totalTime = 0L;
                    for(int j1 = 0; j1 < ((CcuStatsInfo)arrCcuStatsList.get(l)).cpuFreqTimeMs.length; j1++){
                        coreFreqEntry.totalTime += coreFreqEntry.freqTimes[j1];
                    }
                    // A PriorityQueue does not reorder when an element changes, so the entry is
                    // removed and offered again to sit by its new total. contains and remove match
                    // by equals, which is identity here.
                    if(arrCpuFreqInfo.contains(coreFreqEntry))
                        arrCpuFreqInfo.remove(coreFreqEntry);
                    arrCpuFreqInfo.offer(coreFreqEntry);
                }
            }
        }
        ArrayList procCpuUsageList = new ArrayList();
        if(mapProcStat.size() != 0){
            while(!arrPrcCpuUsage.isEmpty()){
                ProcessCpuEntry processCpuEntry = (ProcessCpuEntry)arrPrcCpuUsage.poll();
                ProcessCpuUsage procCpuUsage = new ProcessCpuUsage();
                if(processCpuEntry != null){
                    procCpuUsage.name = processCpuEntry.name;
                    procCpuUsage.pid = processCpuEntry.pid;
                    procCpuUsage.uid = processCpuEntry.uid;
                    // Gives the share of the batch's total CPU time as a percent, e.g. cpuTime 250
                    // of 1000 gives 25.0. A zero total gives NaN or infinity from double division.
                    procCpuUsage.usage = ((double)processCpuEntry.cpuTime * 100D) / (double)totCpuTime;
                    procCpuUsage.lastSampleTime = lastSampleTime;
                    procCpuUsage.cpuTime = processCpuEntry.cpuTime;
                    procCpuUsageList.add(procCpuUsage);
                }
            }
        }
        ArrayList cpuFreqInfoList = new ArrayList();                
        if(mapCcuStat.size() != 0){
            while(!arrCpuFreqInfo.isEmpty()){
                CoreFrequencyEntry coreFreqEntry1 = (CoreFrequencyEntry)arrCpuFreqInfo.poll();
                CpuFreqInfo cpuFreqInfo = new CpuFreqInfo();
                cpuFreqInfo.index = coreFreqEntry1.coreId;
                // Uses the same percent-of-batch formula as process usage, applied to the core's
                // summed frequency time.
                cpuFreqInfo.load = ((double)coreFreqEntry1.totalTime * 100D) / (double)totCpuTime;
                cpuFreqInfo.frequencies = new double[coreFreqEntry1.freqTimes.length];
                for(int j2 = 0; j2 < coreFreqEntry1.freqTimes.length; j2++){
                    // Each frequency bucket as a percent of the core's own total, e.g. [300, 100]
                    // over 400 gives [75.0, 25.0].
                    cpuFreqInfo.frequencies[j2] = ((double)coreFreqEntry1.freqTimes[j2] * 100D) / (double)coreFreqEntry1.totalTime;
                }

                cpuFreqInfoList.add(cpuFreqInfo);
            }
        }
        // A batch with no stats entries sets no event and does not call hasStateChanged.
        if(procCpuUsageList.size() > 0 || cpuFreqInfoList.size() > 0){
            CpuStatsMonitor cpuStatsMonitor = monitor;
            // The interval recorded in the result is the monitor's configured interval, converted
            // through getSeconds.
            cpuStatsMonitor.setLastEvent(new CpuStatsResult(procCpuUsageList, cpuFreqInfoList, CpuStatsMonitor.getInterval(monitor).getSeconds(),totCpuTime));
            monitor.hasStateChanged();
        }        
    }
}
