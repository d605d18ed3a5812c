/*
 * Holds one process flagged for high CPU use: uid, package, percentage, an action type string, a
 * notified flag, and an int exposed through getPid.
 */
package batterystats2;

public class HighCpuProcessRecord {
    private String actionType;
    private int actionTypeName;
    private long cpuTime;
    private boolean notified;
    private String packageName;
    private double percent;
    private int uid;

    public HighCpuProcessRecord(int actionType, int uid, String packageName, double percent, String actionTypeName, boolean notified) {
        // The int first argument goes into actionTypeName and is returned by getPid, while the
        // String parameter named actionTypeName is what getActionType returns.
        this.actionTypeName = actionType;
        this.uid = uid;
        this.packageName = packageName;
        this.percent = percent;
        this.actionType = actionTypeName;
        // cpuTime has no constructor argument and starts at zero.
        this.cpuTime = 0;
        this.notified = notified;
    }

    public String getActionType() {
        return this.actionType;
    }

    public boolean isNotified() {
        return this.notified;
    }

    public double getPercent() {
        return this.percent;
    }

    public int getPid() {
        return this.actionTypeName;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public int getUid() {
        return this.uid;
    }

    @Override
    public String toString() {
        // Omits the pid and the notified flag. For example, uid 1000, package p and 12.5 give
        // "mUid 1000 mPackageName p mPercent 12.500000 mActionType ... cpuTime 0" in an English
        // locale.
        return String.format("mUid %d mPackageName %s mPercent %f mActionType %s cpuTime %d", new Object[]{Integer.valueOf(this.uid), this.packageName, Double.valueOf(this.percent), this.actionType, Long.valueOf(this.cpuTime)});
    }
}
