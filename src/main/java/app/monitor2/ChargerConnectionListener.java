/*
 * Re-applies the "Charging" limiter's current level to itself each time a FlagState event reports
 * enabled. Disabled events are ignored.
 */
package app.monitor2;

import app.flag.FlagGeneratorBase;
import app.flag.FlagState;

import polling.Event;

class ChargerConnectionListener extends FlagGeneratorBase {
    final ChargingController owner;

    ChargerConnectionListener(ChargingController owner) {
        this.owner = owner;
    }

    public void onConnectionChanged(FlagState event) {
        boolean connected = event.getEnabled();

        // Both the null check and the call read the tracker through the controller's static
        // accessor, and the limiter's own getLevel value is fed back into applyLevel.
        if (connected && owner.getChargingTracker(owner) != null) {
           owner.getChargingTracker(owner).applyLevel(owner.getChargingTracker(owner).getLevel());
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onConnectionChanged((FlagState) event);
    }
}
