/*
 * On each periodic power sample, logs a notice and posts a task to the recorder's handler that
 * flushes pending records under the recorder's shared lock.
 */
package com.sec.android.rensarix.thermal.api;

import app.power.RensarixLog;

import calvivio.PowerGeneratorBase;
import calvivio.PowerSample;

import polling.Event;

class PeriodicSaveLogListener extends PowerGeneratorBase {

  final ThermalStatsRecorder manager;

  PeriodicSaveLogListener(ThermalStatsRecorder mgr) {
    this.manager = mgr;
  }

  @Override
  public void onEventOccurred(Event event) {
    PowerSample mEvent = (PowerSample) event;
    dispatchPeriodicEvent(mEvent);
  }
  
  public void dispatchPeriodicEvent(PowerSample event) {
    RensarixLog.logInfoTagged(ThermalStatsRecorder.LOG_TAG, "Periodic event 'saveLog' will starts soon.");
    // Posting moves the flush off the event caller's thread onto the handler's thread.
    ThermalStatsRecorder.getHandler(this.manager).post(() -> runSaveLog());
  }
  
  private static void runSaveLog() {
    synchronized (ThermalStatsRecorder.getLock()) {
      try {
        // Any exception from the flush is printed and swallowed, so a failed flush never reaches
        // the handler's thread and later periodic saves still run.
        ThermalStatsRecorder.flushPendingRecords();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
