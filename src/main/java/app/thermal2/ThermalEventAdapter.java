/*
 * Telephony listener that stores each signal-strength event's dBm value in ThermalComponentTracker
 * through setEventCount; service-state and call-state events are ignored.
 */
package app.thermal2;

import telephony.sim.CallStateEvent;
import telephony.sim.ServiceStateEvent;
import telephony.sim.SignalStrengthEvent;
import telephony.sim.TelephonyEventDispatcher;

class ThermalEventAdapter extends TelephonyEventDispatcher {
  @Override public void onSignalStrengthEvent(SignalStrengthEvent event) {
    ThermalComponentTracker.setEventCount(this.outer, event.getDbm());
  }
  @Override public void onServiceStateEvent(ServiceStateEvent event) {
  }
  @Override public void onCallStateEvent(CallStateEvent event) {
  }
  ThermalEventAdapter(ThermalComponentTracker outer) {
    this.outer = outer;
  }

  final ThermalComponentTracker outer;
}
