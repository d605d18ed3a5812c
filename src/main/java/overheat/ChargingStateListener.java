/*
 * Mirrors the charging flag from each charge event into CooldownManager.dexMode. It calls
 * setDummyBattery only when that flag actually changes, so repeated events with the same state
 * cost nothing.
 */
package overheat;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class ChargingStateListener extends BatteryStatusGeneratorBase {
    final CooldownManager owner;

    ChargingStateListener(CooldownManager owner) {
        this.owner = owner;
    }

    public void handleChargeEvent(ChargeEvent val) {
        boolean isDexMode = val.isCharging();
        if (this.owner.dexMode != isDexMode) {
            this.owner.dexMode = isDexMode;
            // The dummy battery is turned on exactly when not charging, and off while charging.
            this.owner.setDummyBattery(!this.owner.dexMode);
        }
    }

    @Override
    public void onEventOccurred(Event val) {
        handleChargeEvent((ChargeEvent) val);
    }
}
