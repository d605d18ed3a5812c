/*
 * Sets up a new RensarixService for each performance test and gives tests shortcuts: moving the
 * clock, sending broadcasts, faking a resumed activity or a profiled game, finding DVFS managers
 * and calling the service's private dump. start first clears the listed singleton instance fields
 * and the two static policies by reflection, then creates the service. It then takes
 * PerformanceManager and BoosterDebugger from the private components list, building them on a
 * shared perf HandlerThread if absent. Every other helper uses the static service and performance
 * fields, so start must run first in each test.
 */
package app.performance;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import android.content.ComponentName;

import booster.BoosterDebugger;
import com.samsung.android.app.usage.IUsageStatsWatcher;
import com.samsung.android.game.IGameManagerService;
import com.samsung.android.game.PkgData;
import com.samsung.android.game.SemGameManager;
import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import platform.FrameworkExtras;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts RensarixService for one test. Robolectric gives every test a new application, so the
 * singletons that registered receivers in an earlier test are dropped first.
 */
public class PerfStart {
    public static RensarixService service;
    public static PerformanceManager performance;
    public static BoosterDebugger debugger;

    public static Context start() throws Exception {
        for (String name : new String[] {"app.monitor3.MonitorManager", "app.power.EventRegistry",
                "governor.GovernorFactory", "app.boost.TouchBooster", "booster.BoosterTracer",
                "app.storage.DatabaseHelper", "perf.policy.DvfsBoostController", "perf.policy.BadgeController",
                "perf.policy.BadgeIndicator", "perf.policy.SfCpusetController"}) {
            // Each class listed needs a static field named instance; a missing class or field
            // throws, and start stops there.
            Field f = Class.forName(name).getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Reset along with the singletons so neither policy carries over from an earlier test.
        PerformanceManager.policy = null;
        PerformanceManager.fallbackPolicy = null;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        service = Robolectric.buildService(RensarixService.class).create().get();
        // Cleared before the search so nothing found for an earlier test's service is kept.
        performance = null;
        debugger = null;
        Field f = RensarixService.class.getDeclaredField("components");
        f.setAccessible(true);
        for (Object c : (List<?>) f.get(service)) {
            if (c instanceof PerformanceManager) performance = (PerformanceManager) c;
            if (c instanceof BoosterDebugger) debugger = (BoosterDebugger) c;
        }
        HandlerThread thread = new HandlerThread("perf");
        thread.start();
        // Both fallbacks share one new thread, which is started even when neither is needed.
        if (performance == null) performance = new PerformanceManager(service, thread);
        if (debugger == null) debugger = new BoosterDebugger(service, thread);
        // Zero seconds still runs the work already due after create.
        idle(0);
        return service;
    }

    /** Runs every looper's due work after moving the clock on by the given seconds. */
    public static void idle(int seconds) {
        RensarixHost.advance(1, Duration.ofSeconds(seconds));
    }

    public static void send(Intent intent) {
        // Sent from the service's context, then idled at zero seconds so receivers have handled it
        // before the caller checks.
        service.sendBroadcast(intent);
        idle(0);
    }

    /** The framework reports a resumed activity; the foreground event follows 1 s later. */
    public static void resume(String pkg, int task) throws Exception {
        List<?> watchers = (List<?>) FrameworkExtras.get("registerUsageStatsWatcher");
        ((IUsageStatsWatcher) watchers.get(watchers.size() - 1)).noteResumeComponent(new ComponentName(pkg, "Main"), null, task, 0);
        idle(1);
    }

    /** The game service lists the package as a game with a profile. */
    public static void profileGame(String pkg) {
        SemGameManager.setGameList(List.of(pkg));
        SemGameManager.setGMSBinder(new IGameManagerService.Stub() {
            @Override
            public PkgData getGamePkgDataIncServer(String name) {
                // Every package asked about gets the same PkgData, whatever name is passed in.
                return new PkgData(1, 1, 0, 0, 0, "");
            }
        });
    }

    /** The newest DVFS manager of that name. */
    public static SemDvfsManager dvfs(String name) {
        SemDvfsManager found = null;
        // Later matches replace earlier ones; null if no manager has the name.
        for (SemDvfsManager m : SemDvfsManager.getInstances()) {
            if (name.equals(m.getName())) found = m;
        }
        return found;
    }

    public static String dump(String... args) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);
        try {
            // Looked up by its exact signature. Any reflection failure becomes an AssertionError,
            // so the test fails at the call.
            java.lang.reflect.Method m = RensarixService.class.getDeclaredMethod("dump", java.io.FileDescriptor.class, PrintWriter.class, String[].class);
            m.setAccessible(true);
            m.invoke(service, java.io.FileDescriptor.out, pw, args);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out.toString();
    }
}
