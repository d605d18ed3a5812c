/*
 * Handles two scheduled broadcasts. The daily action saves the current statistics to the table.
 * The weekly action flushes, snapshots the entry-count and component-call maps, computes a day
 * index and posts a StatsFlushTask to the gatherer's handler. It then recreates the table, empties
 * the live maps and starts a new gathering week.
 */
package com.sec.android.rensarix.performance.sluggish;

import app.performance.DeviceProfile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

final class StatsBroadcastReceiver
extends BroadcastReceiver {
    final SluggishDataGatherer gatherer;

    StatsBroadcastReceiver(SluggishDataGatherer gatherer) {
        this.gatherer = gatherer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.sec.android.app.rensarix.SLUG_EVERY_DAY_UPDATE")) {
            SluggishDataGatherer.getDbHelper(this.gatherer).saveDailyStats();
        } else if (intent.getAction().equals("com.sec.android.app.rensarix.SLUG_EVERY_WEEK_CLEANUP")) {
            SluggishDataGatherer.requestFlush(this.gatherer);
            // The snapshot and report happen only when setup has finished and at least one of the
            // three stats flags is on; the cleanup below runs in every case.
            if (SluggishDataGatherer.getSetupFinishedTime(this.gatherer) != 0L && (DeviceProfile.entryCountStatsEnabled || DeviceProfile.setupWizardTimeStatsEnabled || DeviceProfile.componentCallStatsEnabled)) {
                // These copies keep the entries after clearStats empties the live maps a few lines
                // below, because the posted task runs later.
                HashMap prev = new HashMap(SluggishDataGatherer.getEntryCounts(this.gatherer));
                HashMap prev_comp = new HashMap(SluggishDataGatherer.getComponentCalls(this.gatherer));
                Calendar calendar = Calendar.getInstance();
                // The Calendar fields set here are DAY_OF_WEEK, HOUR_OF_DAY, MINUTE, SECOND and
                // MILLISECOND, giving midnight of the configured weekday in the current week.
                calendar.set(7, (int)SluggishDataGatherer.getWeekDay(this.gatherer));
                calendar.set(11, 0);
                calendar.set(12, 0);
                calendar.set(13, 0);
                calendar.set(14, 0);
                // startNewWeek sets the start to 01:01 of the weekday, so a full week gives a
                // difference of 6 days 22 h 59 min.
                long diffTime = calendar.getTimeInMillis() - SluggishDataGatherer.getGatherStartTime(this.gatherer);
                calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                calendar.setTimeInMillis(diffTime);
                // Field 6 is DAY_OF_YEAR read in UTC, which gives elapsed whole days plus one. For
                // example, 6 days 22 h 59 min falls on January 7 and gives 7.
                long dayIndex = calendar.get(6);
                SluggishDataGatherer.getHandler(this.gatherer).post(new StatsFlushTask(this, prev, dayIndex, prev_comp));
            }
            // The cleanup runs after the task is posted, which is why the maps above are copied.
            SluggishDataGatherer.getDbHelper(this.gatherer).clearStats();
            SluggishDataGatherer.getDbHelper(this.gatherer).startNewWeek();
        }
    }
}
