/*
 * On a shutdown event, flushes the recorder's pending records at once under the shared lock,
 * printing and swallowing any failure.
 */
package com.sec.android.rensarix.thermal.api;

import shutdown.ShutdownGenerator;
import shutdown.ShutdownHandler;

import polling.Event;

class SaveLogEventListener extends ShutdownGenerator {

  final ThermalStatsRecorder manager;
  
  SaveLogEventListener(ThermalStatsRecorder mgr) {
    this.manager = mgr;
  }

  @Override
  public void onEventOccurred(Event event) {
    ShutdownHandler mEvent = (ShutdownHandler) event;
    this.handleSaveLog(mEvent);
  }

  public void handleSaveLog(ShutdownHandler event) {
    // Unlike the periodic listener, nothing is posted to a handler: the flush runs on the thread
    // that delivered the event, so it completes before this method returns.
    synchronized (ThermalStatsRecorder.getLock()) {
      try {
        ThermalStatsRecorder.flushPendingRecords();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }
}
