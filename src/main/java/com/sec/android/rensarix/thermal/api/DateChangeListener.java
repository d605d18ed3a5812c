/*
 * Reacts to a date-change event by posting work to the recorder's handler, which then reports the
 * current wall-clock time to the recorder while holding the recorder's shared lock.
 */
package com.sec.android.rensarix.thermal.api;

import R.DateReceiverBase;

import polling.Event;

class DateChangeListener extends DateReceiverBase {

  final ThermalStatsRecorder manager;

  DateChangeListener(ThermalStatsRecorder mgr) {
    this.manager = mgr;
  }

  @Override
  public void onEventOccurred(Event event) {
    R.DateChangedResult mEvent = (R.DateChangedResult) event;
    // The event is cast only for its type; its contents are not passed on.
    dispatchDateChanged(mEvent);
  }

  public void dispatchDateChanged(R.DateChangedResult events) {
    ThermalStatsRecorder.getHandler(this.manager).post(() -> notifyDateChanged());
  }

  private void notifyDateChanged() {
    // The recorder's handleDateChangedLocked is called only inside this lock, and the time is read
    // at run time, not when the event arrived.
    synchronized (ThermalStatsRecorder.getLock()) {
      long mEpochTime = System.currentTimeMillis();
      this.manager.handleDateChangedLocked(mEpochTime);
    }
  }
}
