// Stands in for the device framework: the frequency/resource lock manager. It drives no hardware;
// each manager keeps the lock or boost it was asked for, so a run can read what the program asked.
package com.samsung.android.os;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SemDvfsManager {
    private static final List<SemDvfsManager> instances = new ArrayList<>();
    // Frequency tables the hardware offers, keyed by lock type or table id; set by a run.
    private static final Map<Integer, int[]> supportedFrequencies = new HashMap<>();
    // sysfs nodes by id: what a run set or the program wrote.
    private static final Map<Integer, String> sysfsNodes = new HashMap<>();

    private final String name;
    private final int type;
    private int dvfsValue;
    private int hint = -1;
    private final Map<Integer, Integer> resourceValues = new LinkedHashMap<>();
    private boolean held;
    private int timeoutMs;
    private long acquiredAt;

    private SemDvfsManager(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public static SemDvfsManager createInstance(Context context, String name) {
        return createInstance(context, name, 0);
    }

    public static SemDvfsManager createInstance(Context context, int type) {
        return createInstance(context, null, type);
    }

    public static SemDvfsManager createInstance(Context context, String name, int type) {
        SemDvfsManager manager = new SemDvfsManager(name, type);
        synchronized (instances) {
            instances.add(manager);
        }
        return manager;
    }

    public static List<SemDvfsManager> getInstances() {
        synchronized (instances) {
            return new ArrayList<>(instances);
        }
    }

    public static void setSupportedFrequency(int typeOrId, int[] frequencies) {
        synchronized (supportedFrequencies) {
            supportedFrequencies.put(typeOrId, frequencies);
        }
    }

    public synchronized void acquire() {
        acquire(0);
    }

    public synchronized void acquire(int timeoutMs) {
        this.held = true;
        this.timeoutMs = timeoutMs;
        this.acquiredAt = SystemClock.uptimeMillis();
    }

    public synchronized void release() {
        this.held = false;
    }

    /** Held from acquire until release, or until the timeout given to acquire has passed. */
    public synchronized boolean isHeld() {
        return held && (timeoutMs <= 0 || SystemClock.uptimeMillis() - acquiredAt < timeoutMs);
    }

    public synchronized void setDvfsValue(int value) {
        this.dvfsValue = value;
    }

    public synchronized void setHint(int hint) {
        this.hint = hint;
    }

    public synchronized void addResourceValue(int resourceId, int value) {
        resourceValues.put(resourceId, value);
    }

    public synchronized void clearResourceValue() {
        resourceValues.clear();
    }

    public int[] getSupportedFrequency() {
        return getSupportedFrequencyForSsrm(type);
    }

    public int[] getSupportedFrequency(int id, int option) {
        return getSupportedFrequencyForSsrm(id);
    }

    public int[] getSupportedFrequencyForSsrm() {
        return getSupportedFrequencyForSsrm(type);
    }

    public int[] getSupportedFrequencyForSsrm(int id) {
        synchronized (supportedFrequencies) {
            int[] table = supportedFrequencies.get(id);
            return table == null ? null : table.clone();
        }
    }

    /** The lowest offered frequency at or above the one asked (the highest if none is); the asked one without a table. */
    public int getApproximateFrequency(int frequency) {
        int[] table = getSupportedFrequency();
        if (table == null || table.length == 0) {
            return frequency;
        }
        int best = -1;
        int max = Integer.MIN_VALUE;
        for (int f : table) {
            max = Math.max(max, f);
            if (f >= frequency && (best == -1 || f < best)) {
                best = f;
            }
        }
        return best == -1 ? max : best;
    }

    /** The offered frequency nearest to the given share of the highest one; 0 without a table. */
    public int getApproximateFrequencyByPercent(double percent) {
        return byPercent(getSupportedFrequency(), percent);
    }

    public int getApproximateFrequencyByPercentForSsrm(double percent) {
        return byPercent(getSupportedFrequencyForSsrm(), percent);
    }

    private static int byPercent(int[] table, double percent) {
        if (table == null || table.length == 0) {
            return 0;
        }
        int max = Integer.MIN_VALUE;
        for (int f : table) {
            max = Math.max(max, f);
        }
        double target = max * percent;
        int best = table[0];
        for (int f : table) {
            if (Math.abs(f - target) < Math.abs(best - target)) {
                best = f;
            }
        }
        return best;
    }

    public String sysfsRead(int id) {
        synchronized (sysfsNodes) {
            return sysfsNodes.get(id);
        }
    }

    public void sysfsWrite(int id, String value) {
        synchronized (sysfsNodes) {
            sysfsNodes.put(id, value);
        }
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public synchronized int getDvfsValue() {
        return dvfsValue;
    }

    public synchronized int getHint() {
        return hint;
    }

    public synchronized int getTimeout() {
        return timeoutMs;
    }

    public synchronized Map<Integer, Integer> getResourceValues() {
        return new LinkedHashMap<>(resourceValues);
    }
}
