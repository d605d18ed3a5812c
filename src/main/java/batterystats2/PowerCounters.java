/*
 * Mutable counters held in public fields. The no-argument constructor sets every number to zero
 * and active to false; the one-argument form differs only by seeding batteryTime with its value.
 */
package batterystats2;

public class PowerCounters {
    public boolean active;
    public long batteryTime;
    public int count;
    public long lastTime;
    public int level;
    public long screenTime;

    public PowerCounters() {
        this.batteryTime = 0;
        this.screenTime = 0;
        this.level = 0;
        this.count = 0;
        this.lastTime = 0;
        this.active = false;
    }

    public PowerCounters(long power) {
        this.batteryTime = power;
        this.screenTime = 0;
        this.level = 0;
        this.count = 0;
        this.lastTime = 0;
        this.active = false;
    }
}
