// Stands in for the device framework: one foreground app's timed duration and its share of the
// display power and battery discharge. Holds what it is built with; the timer adds up run time.
package android.os;

public class ForegroundAppEnergyInfo {
    private final int uid;
    private long startTime;
    private long stopTime;
    private long duration;
    private int displayPower;
    private int batteryDischarged;

    /** A stopTime of -1 means the timer is running since startTime. */
    public ForegroundAppEnergyInfo(int uid, long startTime, long stopTime, long duration,
            int displayPower, int batteryDischarged) {
        this.uid = uid;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.duration = duration;
        this.displayPower = displayPower;
        this.batteryDischarged = batteryDischarged;
    }

    public void startTimer(long now) {
        if (stopTime != -1L) {
            startTime = now;
            stopTime = -1L;
        }
    }

    public void stopTimer(long now) {
        if (stopTime == -1L) {
            duration += Math.max(0L, now - startTime);
            stopTime = now;
        }
    }

    public int getUid() {
        return uid;
    }

    public long getDuration() {
        return duration;
    }

    public int getDisplayPower() {
        return displayPower;
    }

    public void setDisplayPower(int displayPower) {
        this.displayPower = displayPower;
    }

    public int getBatteryDischarged() {
        return batteryDischarged;
    }

    public void setBatteryDischarged(int batteryDischarged) {
        this.batteryDischarged = batteryDischarged;
    }
}
