package app.thermal3;

import app.dock.AbstractDockGenerator;
import app.dock.DockState;
import polling.Event;

/**
 * Proxy for dock events.
 */

class ThermalListener extends AbstractDockGenerator {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    ThermalListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onThermalEvent(DockState event) {
        // Dock state is stored as vtCall; while it is true, GameStateListener keeps the heavy
        // state off.
        owner.vtCall = event.isDocked();
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast assumes this listener receives only DockState events.
        onThermalEvent((DockState) event);
    }

}
