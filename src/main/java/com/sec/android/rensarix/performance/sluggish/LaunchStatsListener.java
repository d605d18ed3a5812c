/*
 * Turns each entry event into slow-launch reports and per-package launch-time statistics.
 * onEventOccurred casts the event to EntryEvent and passes it to recordLaunch. Events with no
 * package name, or with a launch time of 20000 or more, are dropped before either step. The
 * statistics live in the gatherer's shared entry-count map, which StatsDbHelper serializes and
 * restores and the weekly cleanup snapshots.
 */
package com.sec.android.rensarix.performance.sluggish;

import app.power.FeatureFlags;
import app.performance.DeviceProfile;

import rensarix.entry.EntryEvent;
import rensarix.entry.EntryGeneratorBase;

import polling.Event;

class LaunchStatsListener
extends EntryGeneratorBase {
    final SluggishDataGatherer gatherer;

    LaunchStatsListener(SluggishDataGatherer input) {
        this.gatherer = input;
    }

    public void recordLaunch(EntryEvent event) {
        if (event.getPackageName() == null) {
            return;
        }
        // This cutoff comes before both the report and the counting, so such launches appear in
        // neither.
        if (event.getLaunchTime() >= 20000L) {
            return;
        }
        // Any transition type other than hot's code 9 is reported, unrecognized codes included,
        // when its launch time is above 3000 and FeatureFlags.isRestricted() is false.
        if (event.getTransitionType() != SluggishDataGatherer$TransitionLaunchType.HOT.getType()) {
            if (event.getLaunchTime() > 3000L) {
                if (!FeatureFlags.isRestricted()) {
                    SluggishDataGatherer.getReporter(this.gatherer).reportLaunch(event.getPackageName(), event.getActivityName(), event.getLaunchTime(), event.getTransitionType());
                }
            }
        }
        if (DeviceProfile.entryCountStatsEnabled) {
            // Per launch type: one counter per time range, then minimum, maximum and total launch time.
            Long[][] trans;
            if (SluggishDataGatherer.getEntryCounts(this.gatherer).containsKey(event.getPackageName())) {
                trans = (Long[][]) SluggishDataGatherer.getEntryCounts(this.gatherer).get(event.getPackageName());
            } else {
                // A new package gets three rows of 13 zeros, one row per COLD, WARM and HOT
                // ordinal (0 to 2). Each row has ten range counters, matching the ten
                // LaunchTimeRange constants, followed by minimum, maximum and sum. The array is
                // stored in the map and then changed in place.
                trans = new Long[][]{{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L}, {0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L}, {0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L}};
                SluggishDataGatherer.getEntryCounts(this.gatherer).put(event.getPackageName(), trans);
            }
            SluggishDataGatherer$TransitionLaunchType tlt = SluggishDataGatherer.getTransitionType(this.gatherer, event.getTransitionType());
            // UNKNOWN is skipped because its ordinal 3 has no row in the array.
            if (tlt != SluggishDataGatherer$TransitionLaunchType.UNKNOWN) {
                int blkType = tlt.ordinal();
                // The index has to fall in 0 to 9 so that it hits a range counter and not the
                // minimum, maximum or sum columns.
                int idx = SluggishDataGatherer.getRangeIndex(this.gatherer, event.getLaunchTime());
                int minIdx = trans[blkType].length - 3;
                int maxIdx = trans[blkType].length - 2;
                int sumIdx = trans[blkType].length - 1;
                trans[blkType][idx] = trans[blkType][idx] + 1L;
                // Zero means no minimum yet. For example, a stored 0 and a launch of 800 set the
                // minimum to 800, and a later launch of 600 lowers it to 600.
                if (trans[blkType][minIdx] == 0L) {
                    trans[blkType][minIdx] = event.getLaunchTime();
                } else if (trans[blkType][minIdx] > event.getLaunchTime()) {
                    trans[blkType][minIdx] = event.getLaunchTime();
                }
                if (trans[blkType][maxIdx] == 0L) {
                    trans[blkType][maxIdx] = event.getLaunchTime();
                } else if (trans[blkType][maxIdx] < event.getLaunchTime()) {
                    trans[blkType][maxIdx] = event.getLaunchTime();
                }
                Long[] statArray = trans[blkType];
                // The sum is a running total over every counted launch of this type, so the mean
                // is the sum divided by the total of the ten counters.
                statArray[sumIdx] = statArray[sumIdx] + event.getLaunchTime();
            }
        }
    }

    @Override
    public void onEventOccurred(Event evt) {
        this.recordLaunch((EntryEvent) evt);
    }
}
