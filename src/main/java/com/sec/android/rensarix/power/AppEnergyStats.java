/*
 * Collects one app's energy samples within a reporting window and turns the sums into values for
 * printing. EnergyWindow creates one instance per uid and calls accumulate for each sample. The
 * read methods derive per-second charge and mean brightness, and they look up the package label
 * and version lazily through the owning monitor's Context, caching each result.
 */
package com.sec.android.rensarix.power;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import app.power.ProcessManager;

public class AppEnergyStats {
    private long duration;
    private long displayPower;
    private long batteryDischarged;
    private int uid;
    private int count;
    private int backlightSum;
    private String label;
    private String version;
    /**
     * Used only to reach the monitor's Context for the label and version lookups.
     */
    final ForegroundAppPowerMonitor owner;

    AppEnergyStats(ForegroundAppPowerMonitor foregroundapppowermonitor, int _uid) {
        owner = foregroundapppowermonitor;
        uid = _uid;
        label = "";
        version = "";
        count = 0;
        duration = 0L;
        batteryDischarged = 0L;
        displayPower = 0L;
        backlightSum = 0;
    }

    /**
     * Adds one sample to the running sums; count is the divisor that getAverageBacklight uses.
     */
    public void accumulate(int battery, int display, int brightness, long duration) {
        this.batteryDischarged += (long)battery;
        this.displayPower += (long)display;
        this.backlightSum += brightness;
        this.duration += duration;
        ++this.count;
    }

    public synchronized String getLabel() {
        if ("".equals(this.label)) {
            // A null package name is cached as "Null"; an empty one leaves the label empty, so the
            // lookup repeats on the next call.
            this.label = ProcessManager.resolvePackageName(ForegroundAppPowerMonitor.getContext(owner), this.uid) == null ? "Null" : ProcessManager.resolvePackageName(ForegroundAppPowerMonitor.getContext(owner), this.uid);
        }

        return this.label;
    }

    public int getAverageBacklight() {
        // Integer mean that returns 0 when there are no samples instead of dividing by zero; for
        // example, a sum of 450 over 4 samples gives 112.
        return this.count <= 0 ? 0 : this.backlightSum / this.count;
    }

    public long getTotalCharge() {
        // A duration under one second counts as one second, so the divisor is never zero; for
        // example, 60000 ms with 1000 discharged gives 36000 / 600 = 60.
        long seconds = Math.max(this.duration / 1000L, 1L);
        return 36L * this.batteryDischarged / (10L * seconds);
    }

    public long getDisplayCharge() {
        long seconds = Math.max(this.duration / 1000L, 1L);
        return 36L * this.displayPower / (seconds * 10L);
    }

    public long getDuration() {
        return this.duration;
    }

    public long getDisplayPower() {
        return this.displayPower;
    }

    public long getBatteryDischarged() {
        return this.batteryDischarged;
    }

    public int getUid() {
        return this.uid;
    }

    public int getCount() {
        return this.count;
    }

    public String getVersion() {
        if ("".equals(this.version)) {
            this.loadVersionName();
        }

        return this.version;
    }

    public String loadVersionName() {
        try {
            // The version is looked up by the cached label, so getLabel must run first;
            // EnergyWindow.dump evaluates getLabel before getVersion.
            PackageInfo info = ForegroundAppPowerMonitor.getContext(owner).getPackageManager().getPackageInfo(this.label, 0);
            if (info != null) {
                this.version = info.versionName;
            }
        } catch (PackageManager.NameNotFoundException ex) {
            this.version = "None";
        }

        return this.version;
    }
}
