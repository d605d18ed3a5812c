/*
 * A raw Comparator that casts both arguments to AppEnergyStats and compares their getCount values.
 * It uses plain relational tests rather than subtraction, so extreme int counts cannot overflow
 * the result.
 */
package com.sec.android.rensarix.power;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Sorts AppEnergyStats by getCount() in descending order, so the highest counts come first and
 * equal counts tie.
 */
class AppDataComparator
        implements Comparator, Serializable {
    AppDataComparator() {
    }

    public int compareByPower(AppEnergyStats paramAppEnergyStats1, AppEnergyStats paramAppEnergyStats2) {
        int i = paramAppEnergyStats1.getCount();
        int j = paramAppEnergyStats2.getCount();
        // Example: counts 5 and 3 give -1, so the 5 sorts first.
        if (i > j)
            return -1;
        if (i < j) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object paramObject1, Object paramObject2) {
        // Elements that are not AppEnergyStats throw ClassCastException.
        return compareByPower((AppEnergyStats) paramObject1, (AppEnergyStats) paramObject2);
    }
}
