/*
 * Record of one package's power use for a user. Its private fields are set only by the two
 * constructors and are read through getters, so an instance does not change after construction.
 */
package batterystats2;

public class ProcessPowerRecord {
    private double avgPercent;
    private int count;
    private long duration;
    private long endTime;
    private int flags;
    private int level;
    private long lastTime;
    private String packageName;
    private double percent;
    private long startTime;
    private String type;
    private long uptime;
    private int userId;

    /**
     * Short form for a fresh sample that sets only type, user, package and percent; every counter
     * and time is zero, and uptime, which is not assigned, keeps the long default of zero.
     */
    public ProcessPowerRecord(String type, int userId, String packageName, double percent) {
        this.type = type;
        this.userId = userId;
        this.packageName = packageName;
        this.percent = percent;
        this.avgPercent = 0.0d;
        this.startTime = 0;
        this.endTime = 0;
        this.lastTime = 0;
        this.count = 0;
        this.flags = 0;
        this.duration = 0;
        this.level = 0;
    }

    /**
     * Full form for a record whose counters already exist; argument order differs from field
     * order, with uptime before duration and level last, so callers must match positions
     * carefully.
     */
    public ProcessPowerRecord(String type, int userId, String packageName, double percent, double avgPercent, long startTime, long endTime, long lastTime, int count, int flags, long uptime, long duration, int level) {
        this.type = type;
        this.userId = userId;
        this.packageName = packageName;
        this.percent = percent;
        this.avgPercent = avgPercent;
        this.startTime = startTime;
        this.endTime = endTime;
        this.lastTime = lastTime;
        this.count = count;
        this.flags = flags;
        this.uptime = uptime;
        this.duration = duration;
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public long getDuration() {
        return this.duration;
    }

    public int getFlags() {
        return this.flags;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getUptime() {
        return this.uptime;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public long getLastTime() {
        return this.lastTime;
    }

    public double getPercent() {
        return this.percent;
    }

    public double getAvgPercent() {
        return this.avgPercent;
    }

    public String getType() {
        return this.type;
    }

    public int getUserId() {
        return this.userId;
    }

    public int getCount() {
        return this.count;
    }

    public long getEndTime() {
        return this.endTime;
    }

    @Override
    public String toString() {
        // Prints only type, userId, packageName and percent. For example, type cpu, user 0,
        // package p and 3.5 give "mType cpu mUserId 0 mPackageName p mPercent 3.500000" in an
        // English locale.
        return String.format("mType %s mUserId %d mPackageName %s mPercent %f", new Object[]{this.type, Integer.valueOf(this.userId), this.packageName, Double.valueOf(this.percent)});
    }
}
