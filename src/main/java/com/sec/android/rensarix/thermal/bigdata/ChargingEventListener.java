/*
 * Feeds charging state from battery status events into the shared collector's chargingTime timer.
 * A charging event starts the timer and any other event stops it, both stamped with
 * SystemClock.elapsedRealtime().
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.os.SystemClock;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class ChargingEventListener extends BatteryStatusGeneratorBase {
  final ThermalBigDataCollector collector;
  
  ChargingEventListener(ThermalBigDataCollector collector) {
    this.collector = collector;
  }
  
  public void handleChargingEvent(ChargeEvent event) {
    boolean isCharging = event.isCharging();
    long ts = SystemClock.elapsedRealtime();
    if (isCharging) {
      collector.chargingTime.start(ts);
    } else {
      collector.chargingTime.stop(ts);
    }
  }

  @Override
  public void onEventOccurred(Event event) {
    handleChargingEvent((ChargeEvent) event);
  }
}
