package app.thermal3;

import app.desktopmode.DesktopModeEventListener;

/**
 * Proxy for desktop mode events.
 */

class ScreenStateListener extends DesktopModeEventListener {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    ScreenStateListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onDesktopModeChanged(boolean active) {
        // Desktop mode state is stored as screenLocked, and GameStateListener keeps the heavy
        // state off while it is true.
        owner.screenLocked = active;
    }

}
