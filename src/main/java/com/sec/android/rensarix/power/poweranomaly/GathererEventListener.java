/*
 * Passes each polled BatteryStatsData to the owner's onBatteryEvent and drops null data, so an
 * overriding hook never receives null.
 */
package com.sec.android.rensarix.power.poweranomaly;

import batterystats3.BatteryStatsBase;
import batterystats3.BatteryStatsData;
import polling.Event;

class GathererEventListener
  extends BatteryStatsBase
{
  final PowerGatherer owner;
  
  GathererEventListener(PowerGatherer owner)
  {
    this.owner = owner;
  }
  
  public void onEvent(BatteryStatsData data)
  {
    if (data != null) {
      this.owner.onBatteryEvent(data);
    }
  }
  
  @Override
  public void onEventOccurred(Event event)
  {
    onEvent((BatteryStatsData)event);
  }
}
