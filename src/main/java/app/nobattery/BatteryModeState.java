/*
 * Event carrying whether no-battery mode is on, as NoBatteryModeMonitor read it.
 */
package app.nobattery;

import polling.Event;

public class BatteryModeState implements Event {
    private boolean noBatteryMode;

    public BatteryModeState(boolean noBatteryMode) {
        this.noBatteryMode = noBatteryMode;
    }

    public boolean getNoBatteryMode() {
        return noBatteryMode;
    }
}
