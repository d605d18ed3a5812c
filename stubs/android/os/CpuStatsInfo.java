// Stands in for the device framework: one process's CPU times in a CPU tracker sample.
// Holds what it is built with or set to.
package android.os;

public class CpuStatsInfo {
    public int pid;
    public int tid;
    public int uid;
    public String name;
    public long rel_utime;
    public long rel_stime;

    public CpuStatsInfo() {
    }

    public CpuStatsInfo(int pid, int tid, int uid, String name, long relUtime, long relStime) {
        this.pid = pid;
        this.tid = tid;
        this.uid = uid;
        this.name = name;
        this.rel_utime = relUtime;
        this.rel_stime = relStime;
    }
}
