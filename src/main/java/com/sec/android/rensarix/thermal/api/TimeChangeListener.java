/*
 * Reacts to a time-set event by posting work to the recorder's handler, which passes both the new
 * wall-clock time and the monotonic time since boot to the recorder under its shared lock.
 */
package com.sec.android.rensarix.thermal.api;

import R.TimeSetResult;

import android.os.SystemClock;

import polling.Event;

class TimeChangeListener extends R.TimeReceiverBase {

  final ThermalStatsRecorder manager;

  TimeChangeListener(ThermalStatsRecorder mgr) {
    this.manager = mgr;
  }

  @Override
  public void onEventOccurred(Event event) {
    TimeSetResult mEvent = (R.TimeSetResult) event;
    dispatchTimeChanged(mEvent);
  }

  public void dispatchTimeChanged(R.TimeSetResult event) {
    ThermalStatsRecorder.getHandler(this.manager).post(() -> notifyTimeChanged());
  }

  private void notifyTimeChanged() {
    synchronized (ThermalStatsRecorder.getLock()) {
      // Both clocks are read together inside the lock; wall-clock time can jump when the time is
      // set, while elapsedRealtime keeps counting from boot, including sleep.
      this.manager.handleTimeChangedLocked(System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }
  }
}
