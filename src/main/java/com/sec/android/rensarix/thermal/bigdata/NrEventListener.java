/*
 * Tracks NR state from telephony service-state events in two independent collector timers.
 * nrAvailableTime runs while the event reports NR connected, and nrActiveTime runs while the event
 * reports an NR frequency range. Call-state, radio-power and signal-strength events are ignored.
 */
package com.sec.android.rensarix.thermal.bigdata;

import android.os.SystemClock;
import telephony.sim.CallStateEvent;
import telephony.sim.RadioPowerEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class NrEventListener extends TelephonyEventDispatcher {
  final ThermalBigDataCollector collector;
  
  NrEventListener(ThermalBigDataCollector collector) {
    this.collector = collector;
  }

  @Override
  public void onCallStateEvent(CallStateEvent event) {}

  @Override
  public void onRadioPowerEvent(RadioPowerEvent event) {}

  @Override
  public void onServiceStateEvent(ServiceStateEvent event) {
    long ts = SystemClock.elapsedRealtime();
    if (event.isNrConnected()) collector.nrAvailableTime.start(ts);
    else collector.nrAvailableTime.stop(ts);
    if (event.hasNrFrequencyRange()) collector.nrActiveTime.start(ts);
    else collector.nrActiveTime.stop(ts);
  }

  @Override
  public void onSignalStrengthEvent(SignalStrengthEvent event) {}
}
