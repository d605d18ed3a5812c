/*
 * Carries one battery event row as public, mutable fields that are set once in the constructor.
 */
package app.batteryhistory;

/**
 * BATTERY_EVENT_HISTORY row: event type 1 level, 2 plug state, 4 shutdown.
 */
public class BatteryEvent {

    public int id;
    public long updateTime;
    public int eventType;
    /**
     * What this value means depends on eventType.
     */
    public int eventValue;

    public BatteryEvent(int id, long updateTime, int eventType, int eventValue) {
        this.id = id;
        this.updateTime = updateTime;
        this.eventType = eventType;
        this.eventValue = eventValue;
    }
}
