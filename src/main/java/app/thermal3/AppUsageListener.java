package app.thermal3;

import polling.Event;
import vr.GearVrState;
import vr.GearVrStateProviderBase;

/**
 * Proxy for Gear VR events.
 */

class AppUsageListener extends GearVrStateProviderBase {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    AppUsageListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    public void onAppUsageChanged(GearVrState event) {
        // The provider's active state is stored as secondScreen; while it is true,
        // GameStateListener keeps the heavy state off.
        owner.secondScreen = event.isGearVrActive();
    }

    @Override
    public void onEventOccurred(Event event) {
        onAppUsageChanged((GearVrState) event);
    }

}
