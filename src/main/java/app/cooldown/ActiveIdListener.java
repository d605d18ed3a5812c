/*
 * Turns subscription snapshots into a flag on the thermal controller. Each snapshot's slot indices
 * are checked, the result is stored through setLowBatteryState, and a thermal state change is
 * signalled.
 */
package app.cooldown;

import polling.Event;
import telephony.sim.SubscriptionGenerator;
import telephony.sim.SubscriptionSnapshot;

class ActiveIdListener extends SubscriptionGenerator {

    final ThermalController owner;

    ActiveIdListener(ThermalController controller) {
        owner = controller;
    }

    private static boolean isMatchingId(Integer value) {
        return CarrierFeatureUtil.hasLteFallbackMode(value);
    }

    public void onActiveIds(SubscriptionSnapshot snapshot) {
        // True as soon as one slot index passes hasLteFallbackMode; an empty index list gives
        // false.
        boolean active = snapshot.getSlotIndices().stream().anyMatch(ActiveIdListener::isMatchingId);
        owner.setLowBatteryState(active);
        ThermalController.notifyThermalStateChanged(owner);
    }

    @Override
    public void onEventOccurred(Event event) {
        onActiveIds((SubscriptionSnapshot) event);
    }
}
