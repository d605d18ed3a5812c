/*
 * Holds a named temperature sum with a sample count, ordered so that higher temperatures come
 * first; TempEntryStore adds to it and later averages it. Every stored temperature is rounded to
 * two decimals, so 41.236 becomes 41.24.
 */
package com.sec.android.rensarix.thermal.bigdata;

public class TempEntry implements Comparable {

    private String name;
    private double temperature;
    private long count;
    private long timestamp;

    public TempEntry(long timestamp, String name, double temperature) {
        setTimestamp(timestamp);
        setName(name);
        setTemperature(temperature);
    }

    static String nameOf(TempEntry entry) {
        return entry.name;
    }

    /**
     * Adds to the count that TempEntryStore.summarize uses as the divisor.
     */
    public void addCount(int count) {
        this.count += count;
    }

    @Override
    public int compareTo(Object e) {
        return this.compareTemp(((TempEntry) e));
    }

    // higher values sort first
    public int compareTemp(TempEntry e) {
        if (this.temperature > e.temperature) {
            return -1;
        }

        if (this.temperature < e.temperature) {
            return 1;
        }

        return 0;
    }

    public long getCount() {
        return this.count;
    }

    public double getTemperature() {
        return this.temperature;
    }

    public void setCount(int count) {
        this.count = ((long) count);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    // rounded to two decimal places
    public void setTemperature(double temperature) {
        this.temperature = ((double) Math.round(temperature * 100.0) / 100.0);
    }

    @Override
    public String toString() {
        String string_ret = "[" + this.name + " : " + this.temperature + "%] ";
        return string_ret;
    }

    public String toPair() {
        String string_ret = this.name + "=" + this.temperature;
        return string_ret;
    }
}
