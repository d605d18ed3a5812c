/*
 * Copies each ChargeEvent into the static charging fields that every PowerGatherer shares, then
 * calls the owner's onChargingChanged hook; null events are ignored entirely.
 */
package com.sec.android.rensarix.power.poweranomaly;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class ChargingStateListener2
  extends BatteryStatusGeneratorBase
{
  final PowerGatherer owner;
  
  ChargingStateListener2(PowerGatherer owner)
  {
    this.owner = owner;
  }
  
  public void onChargingStateChanged(ChargeEvent event)
  {
    if (event != null)
    {
      boolean nowCharging;
      // Any nonzero status counts as charging; only status 0 means not charging.
      if (event.getStatus() != 0) {
        nowCharging = true;
      } else {
        nowCharging = false;
      }
      PowerGatherer.setPluggedType(event.getPlugged());
      PowerGatherer.chargeLevel = event.getLevel();
      // Plug type and level are stored on every event and onChargingChanged fires even when the
      // charging state is unchanged.
      if (PowerGatherer.charging != nowCharging) {
        PowerGatherer.setCharging(nowCharging);
      }
      this.owner.onChargingChanged();
    }
  }
  
  @Override
  public void onEventOccurred(Event event)
  {
    onChargingStateChanged((ChargeEvent)event);
  }
}
