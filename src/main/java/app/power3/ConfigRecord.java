/*
 * Holds one owner's anomaly rules, found either by name or by a PendingIntent target binder.
 * configs maps each feature key to its rule, and counters maps the same key to a map that is
 * replaced whenever the rule is stored.
 */
package app.power3;

import android.os.IBinder;

import batterystats2.PowerStatsRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ConfigRecord {
    public IBinder binder = null;
    public String name = null;
    public ConcurrentHashMap<String, AnomalyThreshold> configs = new ConcurrentHashMap<>();
    public ConcurrentHashMap<String, HashMap<Integer, PowerStatsRecord>> counters = new ConcurrentHashMap<>();
    public ArrayList pending = new ArrayList();
}
