/*
 * Marker event type with no members, signalling a battery-stats reset.
 */
package batterystats;

import polling.Event;

public interface BatteryStatsResetEvent extends Event{

}
