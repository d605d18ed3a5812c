/*
 * Ten launch-time buckets with ascending thresholds; the last one has -1. values().length (10)
 * sets the number of counter columns in each entry-count row.
 */
package com.sec.android.rensarix.performance.sluggish;

public enum SluggishDataGatherer$LaunchTimeRange {
    UNDER_500(500),
    UNDER_1000(1000),
    UNDER_1500(1500),
    UNDER_2000(2000),
    UNDER_2500(2500),
    UNDER_3000(3000),
    UNDER_4000(4000),
    UNDER_5000(5000),
    UNDER_10000(10000),
    OVER_THAN_10000(-1);

    private int threshold;

    private SluggishDataGatherer$LaunchTimeRange(int time) {
        this.threshold = time;
    }

    int getThreshold() {
        return this.threshold;
    }
}
