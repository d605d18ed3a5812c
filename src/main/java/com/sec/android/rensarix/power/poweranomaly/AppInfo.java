/*
 * Holds one sampled process or thread: pid, tid, uid, state, names, CPU usage and an anomaly count
 * that starts at 0. It also has rank, extraInfo and excluded, which the constructors leave at
 * their defaults. format() renders a fixed-width line, for example "[ 1234: 1240][  0][
 * 3.50][10123:pkg-label]".
 */
package com.sec.android.rensarix.power.poweranomaly;

public class AppInfo {
    int pid;
    int tid;
    int uid;
    int state;
    int anomalyCount;
    String processName = "";
    String packageName;
    String processLabel = "";
    double cpuUsage;

    int rank;
    String extraInfo = "";
    boolean excluded;

    AppInfo(int pid, int tid, int uid, String processName,
            String packageName, int state, double usage) {
        this.pid = pid;
        this.tid = tid;
        this.uid = uid;
        this.state = state;
        this.processName = processName;
        this.packageName = packageName;
        cpuUsage = usage;
        anomalyCount = 0;
    }

    /**
     * Differs from the other constructor in where state sits and in taking a label instead of a
     * process name, so the argument types pick the overload. Here processName stays "", while the
     * other constructor leaves processLabel "".
     */
    AppInfo(int pid, int tid, int uid, int state, String label,
            String packageName, double usage) {
        this.pid = pid;
        this.tid = tid;
        this.uid = uid;
        this.state = state;
        processLabel = label;
        this.packageName = packageName;
        cpuUsage = usage;
        anomalyCount = 0;
    }

    public double getCpuUsage() {
        return cpuUsage;
    }

    public int getState() {
        return state;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPid() {
        return pid;
    }

    public String getProcessLabel() {
        return processLabel;
    }

    public int getTid() {
        return tid;
    }

    public int getUid() {
        return uid;
    }

    public int getAnomalyCount() {
        return anomalyCount;
    }

    public void setUid(int u) {
        uid = u;
    }

    public String format() {
        return String.format("[%5d:%5d][%3d][%5.2f][%5d:%s-%s]", pid, tid,
                anomalyCount, cpuUsage, uid, packageName, processLabel);
    }

    @Override
    public String toString() {
        return "App Info:: packageName=" + packageName + ", uid=" + uid
                + ", pid=" + pid + ", cpuUsage=" + cpuUsage;
    }
}
