/*
 * Reacts to power-sample events by flushing the collector's buffered stats to disk, then checking
 * the stored database and trimming overflow. Every step runs while holding the collector's
 * monitor, so it cannot interleave with the other listeners in this package that lock the same
 * object.
 */
package com.sec.android.rensarix.power.api;

import app.power.RensarixLog;

import polling.Event;

import calvivio.PowerGeneratorBase;

import calvivio.PowerSample;

class DatabaseSyncListener extends PowerGeneratorBase {

    final BatteryStatsCollector owner;

    DatabaseSyncListener(BatteryStatsCollector owner) {
        this.owner = owner;
    }

    public void syncDatabase(PowerSample event) {
        synchronized (owner) {
            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Polling event syncDatabaseLocked will starts.");

            try {
                BatteryStatsCollector.callSyncToDisk(owner);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Both in-memory lists are emptied whether or not the disk write threw, so entries
                // that failed to save are dropped rather than kept for the next event.
                BatteryStatsCollector.getStatsList(owner).clear();
                BatteryStatsCollector.getEventHistoryList(owner).clear();
            }

            RensarixLog.logInfoTagged(BatteryStatsCollector.getTag(), "Polling event syncDatabaseLocked finished.");

            // exam database routine
            try{
                // Runs only after the lists are cleared; an exception from the check or the trim
                // is printed and swallowed, so the event dispatcher never sees it.
                BatteryStatsCollector.callCheckDatabase(owner, System.currentTimeMillis());
                // trim overflow data
                owner.trimOverflow();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // The cast throws ClassCastException if this listener is handed any event other than a
        // PowerSample.
        PowerSample powerSample = (PowerSample) event;
        syncDatabase(powerSample);
    }
}
