/*
 * Orders TempEntry objects by temperature, highest first, and treats any pair in which either name
 * is null as equal.
 */
package com.sec.android.rensarix.thermal.bigdata;

import java.util.Comparator;

class TempEntryComparator implements Comparator {
    @Override
    public int compare(Object first, Object second) {
        return this.compareByTemp(((TempEntry) first), ((TempEntry) second));
    }

    public int compareByTemp(TempEntry first, TempEntry second) {
        if (TempEntry.nameOf(first) != null && TempEntry.nameOf(second) != null) {
            return first.compareTemp(second);
        }

        return 0;
    }

}
