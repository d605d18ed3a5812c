/*
 * Keeps five lists of TempEntry, indexed by type 0 to 4, in which each name appears once with its
 * temperature*count values summed and its counts added, all changed under one shared lock;
 * summarize then reports and clears a list. Example: addEntry(0, t, "a", 40.0, 3) then addEntry(0,
 * t, "a", 42.0, 1) leaves a sum of 162 over count 4, which summarize turns into 40.5.
 */
package com.sec.android.rensarix.thermal.bigdata;

import java.util.ArrayList;
import java.util.Collections;

public class TempEntryStore {

    static ArrayList[] entries = new ArrayList[5];
    static Object lock = new Object();

    static {
        for (int i = 0; i < 5; i++) {
            entries[i] = new ArrayList();
        }
    }

    /**
     * type must lie in 0 to 4; only contains checks the range.
     */
    protected static void addEntry(int type, long timestamp, String name, double temperature, int count) {
        TempEntry entry = new TempEntry(timestamp, name, temperature * count);
        synchronized (lock) {
            if (!TempEntryStore.contains(type, name)) {
                // The name was just appended and was absent before, so indexOf finds the new entry
                // and its count is set there.
                entries[type].add(entry);
                ((TempEntry) entries[type].get(TempEntryStore.indexOf(type, name))).setCount(count);
            } else {
                int index = TempEntryStore.indexOf(type, name);
                ((TempEntry) entries[type].get(index))
                        .setTemperature((entry.getTemperature()) + ((TempEntry) entries[type].get(index)).getTemperature());
                ((TempEntry) entries[type].get(index)).addCount(count);
            }
        }
    }

    static boolean contains(int type, String name) {
        if (type >= 0 && type <= 4) {
            for (int i = 0; i < entries[type].size(); i++) {
                if (name.equals(TempEntry.nameOf(((TempEntry) entries[type].get(i))))) {
                    return true;
                }
            }
        }
        return false;
    }

    // Returns the two highest entries, averaged over their counts, as "first:second", and clears the list.
    protected static String summarize(int type) {
        StringBuilder builder;
        builder = new StringBuilder();
        synchronized (lock) {
            Collections.sort(entries[type], new TempEntryComparator());
            int limit = Math.min(entries[type].size(), 2);
            for (int i = 0; i < limit; i++) {
                // Sorting is by summed temperature, so a name seen more often can outrank one with
                // a higher average; each of the top two is divided by its count before printing.
                double average = ((TempEntry) entries[type].get(i)).getTemperature() / ((TempEntry) entries[type].get(i)).getCount();
                ((TempEntry) entries[type].get(i)).setTemperature(average);
                builder.append(((TempEntry) entries[type].get(i)).toPair());
                if (i == 0) {
                    builder.append(":");
                }
            }
            // Clears the whole list for this type, including entries beyond the top two.
            entries[type].removeAll(entries[type]);
        }
        return builder.toString();

    }

    /**
     * Not synchronized itself; addEntry calls it under lock. Returns -1 when the name is absent.
     */
    static int indexOf(int type, String name) {
        for (int i = 0; i < entries[type].size(); i++) {
            if (name.equals(TempEntry.nameOf(((TempEntry) entries[type].get(i))))) {
                return i;
            }
        }
        return -1;
    }
}
