/*
 * Mutable statistics record with public fields; the constructor sets name and type to empty
 * strings rather than null and every number and flag to zero or false.
 */
package batterystats2;

public class PowerStatsRecord {
    public int count;
    public long cpuTime;
    public boolean charging;
    public int level;
    public String name;
    public long screenTime;
    public long totalTime;
    public String type;
    public long wakeTime;
    public int wakeCount;

    public PowerStatsRecord() {
        this.name = "";
        this.totalTime = 0;
        this.count = 0;
        this.level = 0;
        this.type = "";
        this.wakeTime = 0;
        this.cpuTime = 0;
        this.charging = false;
        this.screenTime = 0;
        this.wakeCount = 0;
    }
}
