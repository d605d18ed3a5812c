/*
 * Per-core accumulator of frequency residency times and their sum. Entries are ordered by
 * totalTime in descending order, so a PriorityQueue polls the busiest core first.
 */
package app.cpustats;

class CoreFrequencyEntry implements Comparable {
    
    final CpuStatsCollector owner;
    
    int coreId;
    long freqTimes[];
    long totalTime;
    
    CoreFrequencyEntry(CpuStatsCollector owner, int index, long times[])
    {
        this.owner = owner;
        coreId = index;
        freqTimes = times;
    }

    public int compareByTotalTime(CoreFrequencyEntry coreFreqEntry)
    {
        // The comparison is reversed: totals 50 and 30 give -1, which places 50 first; equal
        // totals give 0.
        if(totalTime > coreFreqEntry.totalTime){
            return -1;
        }
        if(totalTime < coreFreqEntry.totalTime){
            return 1;
        }
        return 0;
    }
    
    @Override
    public int compareTo(Object obj)
    {
        // The cast means comparing against any other type throws ClassCastException.
        return compareByTotalTime((CoreFrequencyEntry) obj);
    }
}
