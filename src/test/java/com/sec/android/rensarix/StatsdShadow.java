/*
 * Replaces StatsManager under Robolectric with static in-memory state. addConfig and removeConfig
 * keep configs by key, getReports returns the same report array for any key, and the two
 * subscription setters do nothing. Because both fields are static, their contents persist between
 * tests in one JVM unless a test resets them.
 */
package com.sec.android.rensarix;

import android.app.PendingIntent;
import android.app.StatsManager;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's statsd, which Robolectric lacks (robolectric.properties installs it
 * for the host and every test).
 */
@Implements(StatsManager.class)
public class StatsdShadow {
    public static final Map<Long, byte[]> configs = new HashMap<>();
    public static byte[] report = new byte[0];

    @Implementation
    protected void addConfig(long key, byte[] config) {
        configs.put(key, config);
    }

    @Implementation
    protected void removeConfig(long key) {
        configs.remove(key);
    }

    @Implementation
    protected void setFetchReportsOperation(PendingIntent pi, long key) {
    }

    @Implementation
    protected void setBroadcastSubscriber(PendingIntent pi, long key, long id) {
    }

    @Implementation
    protected byte[] getReports(long key) {
        return report;
    }
}
