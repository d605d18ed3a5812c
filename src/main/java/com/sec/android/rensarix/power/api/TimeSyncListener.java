/*
 * Responds to time-set events by sampling the wall clock and the elapsed-realtime clock on the
 * event thread. It then hands the pair to the collector on its handler, under the collector's
 * lock. The contents of the TimeSetResult are never read.
 */
package com.sec.android.rensarix.power.api;

import android.os.SystemClock;

import R.TimeReceiverBase;

import R.TimeSetResult;

import polling.Event;

class TimeSyncListener extends TimeReceiverBase {

    final BatteryStatsCollector owner;

    TimeSyncListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    private void handleTimeSync(long wallTime, long elapsedRealtime) {
        synchronized (owner) {
            BatteryStatsCollector.callHandleTimeChanged(owner, wallTime, elapsedRealtime);
        }
    }

    public void postTimeSync(TimeSetResult result) {
        final long wallTime = System.currentTimeMillis();
        // Both clocks are read back to back before posting, so the pair describes the same moment;
        // elapsedRealtime keeps counting across wall-clock changes, unlike currentTimeMillis.
        final long elapsedRealtime = SystemClock.elapsedRealtime();

        BatteryStatsCollector.getHandler(TimeSyncListener.this.owner).post(() -> TimeSyncListener.this.handleTimeSync(wallTime,elapsedRealtime));
    }

    @Override
    public void onEventOccurred(Event event) {
        TimeSetResult timeSetResult = (TimeSetResult) event;
        postTimeSync(timeSetResult);
    }
}
