/*
 * Carries one reset report's three values, which never change after construction.
 */
package app.autoreset;

import polling.Event;

/**
 * A soft (auto) reset report: the reset time, the plugged state and the battery level, each -1
 * when the broadcast left it out.
 */
public class AutoResetEvent implements Event {
    private final long resetTime;
    private final int pluggedState;
    private final int batteryLevel;

    public AutoResetEvent(long resetTime, int pluggedState, int batteryLevel) {
        this.resetTime = resetTime;
        this.pluggedState = pluggedState;
        this.batteryLevel = batteryLevel;
    }

    public long getResetTime() { return resetTime; }
    public int getPluggedState() { return pluggedState; }
    public int getBatteryLevel() { return batteryLevel; }

    /**
     * Any single -1 makes the event invalid. For example, (1000, 1, -1) fails because the battery
     * level is -1. A real reading of -1 cannot be told apart from a missing one.
     */
    public boolean isValid() { return resetTime != -1 && pluggedState != -1 && batteryLevel != -1; }
}
