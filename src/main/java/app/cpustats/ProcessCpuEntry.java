/*
 * Per-process accumulator of CPU time, keyed by name in the collector, with pid and uid taken from
 * the first sample seen for that name.
 */
package app.cpustats;

class ProcessCpuEntry implements Comparable {

    final CpuStatsCollector owner;

    long cpuTime;
    String name;
    int pid;
    int uid;

    ProcessCpuEntry(CpuStatsCollector owner, String name, int pid, int uid)
    {
        this.owner = owner;
        this.name = name;
        this.pid = pid;
        this.uid = uid;
    }

    public int compareByCpuTime(ProcessCpuEntry processCpuEntry)
    {
        // Descending order: cpuTime 80 against 20 returns -1, so the larger entry ranks first in a
        // PriorityQueue; ties return 0.
        if(cpuTime > processCpuEntry.cpuTime){
            return -1;
        }
        if(cpuTime < processCpuEntry.cpuTime){
            return 1;
        }
        return 0;
    }

    @Override
    public int compareTo(Object obj)
    {
        return compareByCpuTime((ProcessCpuEntry) obj);
    }
}
