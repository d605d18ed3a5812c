/*
 * Keeps at most one monitor per class in a static map and passes lifecycle calls on to every
 * active entry. getInstance or register adds a monitor and marks it active. startAll starts each
 * monitor with a Context and Handler. flushAll, updateAll, refreshAll and stopAll call the
 * matching method on each monitor, and each subclass defines what that method does.
 */
package device.usage;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MonitorBase {
    /**
     * Keyed by Class; the concurrent map lets the loops below iterate while entries are added,
     * without a ConcurrentModificationException.
     */
    private static final Map instances = new ConcurrentHashMap();
    private static boolean started = false;
    Context context;
    Handler handler;
    /**
     * AudioMonitor sets this in flush and clears it in update and stop. The listeners check it
     * before recording.
     */
    boolean running = false;
    private boolean active = false;

    MonitorBase() {
    }

    public static void stopAll() {
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            MonitorBase base = (MonitorBase) entry.getValue();
            if (base != null && base.isActive()) {
                base.stop();
            }
        }
    }

    public static void updateAll(long lastSmallTrigger) {
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            MonitorBase base = (MonitorBase) entry.getValue();
            if (base != null && base.isActive()) {
                base.update(lastSmallTrigger);
            }
        }
    }

    public abstract void stop();

    /**
     * Creates the instance reflectively on first request, which needs an accessible no-argument
     * constructor. Without one, it throws IllegalAccessException or InstantiationException.
     */
    public static MonitorBase getInstance(Class clz) throws IllegalAccessException, InstantiationException {
        if (instances.get(clz) == null) {
            MonitorBase instance = (MonitorBase) clz.newInstance();
            instance.activate();
            instances.put(clz, instance);
        }
        return (MonitorBase) instances.get(clz);
    }

    public static void startAll(Context context, Handler handler) {
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            MonitorBase base = (MonitorBase) entry.getValue();
            if (base != null && base.isActive()) {
                base.start(context, handler);
            }
        }
        // started is set even when no monitor was started; isRunning also needs at least one
        // registered monitor.
        started = true;
    }

    public static boolean isRunning() {
        return started && instances != null && instances.size() > 0;
    }

    private boolean isActive() {
        return this.active;
    }

    /**
     * A second registration for the same class is ignored: the first monitor stays in place and
     * the new one is never activated.
     */
    public static void register(Class clz, MonitorBase monitor) {
        if (instances.get(clz) == null) {
            instances.put(clz, monitor);
            monitor.activate();
        }
    }

    private void activate() {
        this.active = true;
    }

    public static void flushAll() {
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            MonitorBase base = (MonitorBase) entry.getValue();
            if (base != null && base.isActive()) {
                base.flush();
            }
        }
    }

    public static void refreshAll(long lastSmallTrigger) {
        for (Map.Entry entry : (Set<Map.Entry>) instances.entrySet()) {
            MonitorBase base = (MonitorBase) entry.getValue();
            if (base != null && base.isActive()) {
                base.refresh(lastSmallTrigger);
            }
        }
    }

    public abstract void update(long time);

    public abstract String getInfo();

    public abstract String getCode();

    public abstract String getExtra();

    public abstract void start(Context context, Handler handler);

    public abstract void flush();

    public abstract String toJson();

    public abstract void refresh(long time);

    public abstract boolean hasPendingData();
}
