/*
 * Links subclasses to NoBatteryModeMonitor by returning that class name as their generator
 * identifier.
 */
package app.nobattery;

import polling.SimpleEventListener;

public abstract class IdentifierBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return NoBatteryModeMonitor.class.getName();
    }
}
