// Stands in for the device framework: one core's time per CPU frequency in a CPU tracker sample.
// Holds what it is built with or set to.
package android.os;

public class CcuStatsInfo {
    public int uid;
    public long[] cpuFreqTimeMs;

    public CcuStatsInfo() {
    }

    public CcuStatsInfo(int uid, long[] cpuFreqTimeMs) {
        this.uid = uid;
        this.cpuFreqTimeMs = cpuFreqTimeMs;
    }
}
