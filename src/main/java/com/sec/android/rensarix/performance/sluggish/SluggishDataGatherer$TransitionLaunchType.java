/*
 * Maps transition codes 7, 8 and 9 to cold, warm and hot. The names are the JSON keys for each
 * row, and the ordinals 0 to 2 index the rows. UNKNOWN is declared last, so values().length - 1
 * leaves it out.
 */
package com.sec.android.rensarix.performance.sluggish;

public enum SluggishDataGatherer$TransitionLaunchType {
    COLD(7, "cold"),
    WARM(8, "warm"),
    HOT(9, "hot"),
    UNKNOWN(-1, "unknown");

    private String name;
    private int type;

    private SluggishDataGatherer$TransitionLaunchType(int type, String name) {
        this.type = type;
        this.name = name;
    }

    String getName() {
        return this.name;
    }

    int getType() {
        return this.type;
    }
}
