/*
 * Drives the foreground-service filter end to end under Robolectric. One app is installed at uid
 * 10100, the host service is created and bound, and a uid state event is injected straight into
 * the monitor's generator by publish. The filter looper and the main looper are then idled in a
 * set order, and the filter's framework calls are read back from FrameworkExtras. dumpsys sends
 * commands to the same binder, first to turn the filter off and then to read the Thermal log.
 */
package app.fgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemProperties;

import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.common.callback.UidObserver.UidObserverE$EventType;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import app.monitor3.MonitorManager;
import app.power.FeatureFlags;
import app.zalvilia.UidEvent;
import app.zalvilia.ZalviLia;
import platform.FrameworkExtras;
import polling.Event;
import polling.EventGenerator;

/** Instrumented, so that the filter's clock (System.currentTimeMillis) is the loopers' clock. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "app.fgservice")
public class FgServiceFilterTest {
    /**
     * Feeds in an event as if the generator had produced it. The generator is found in
     * MonitorManager's private generatorMap under its class name, its last event is replaced, and
     * hasStateChanged is called. A class with no entry makes setLastEvent throw
     * NullPointerException.
     */
    static void publish(Class<?> generator, Event event) {
        Map<?, ?> generators = ReflectionHelpers.getField(MonitorManager.getInstance(null), "generatorMap");
        EventGenerator source = (EventGenerator) generators.get(generator.getName());
        source.setLastEvent(event);
        source.hasStateChanged();
    }

    /** dumpsys rensarix args..., on a binder thread. */
    static String dumpsys(IBinder binder, String... args) throws Exception {
        // The dump goes to a temporary file. The file is read back only after the writing thread
        // has joined and try-with-resources has closed the stream, so the returned text holds the
        // whole dump.
        File file = File.createTempFile("dump", ".txt");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Thread thread = new Thread(() -> {
                try {
                    binder.dump(out.getFD(), args);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            });
            thread.start();
            thread.join();
        }
        return new String(Files.readAllBytes(file.toPath()));
    }

    @Test
    public void uidStuckInStateFourIsFilteredUntilTheThermalCommandTurnsItOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
        SystemProperties.set("ro.product_ship", "false"); // a development build dumps in plain text
        FeatureFlags.supportFgsFilter = true;
        FeatureFlags.dumpFgServiceGroup = true;
        FrameworkExtras.set("isFreezableUid/10100", true);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        IBinder binder = Robolectric.buildService(RensarixService.class).create().get().onBind(null);
        // State 4 for uid 10100. The uid was made freezable and its package installed above, so
        // the dump can later name it as com.example.app.
        publish(ZalviLia.class, new UidEvent(UidObserverE$EventType.STATE_CHANGED, 10100, 4, 0));
        Looper filterLooper = FgServiceFilterManager.getHandler(FgServiceFilterManager.getInstance(app)).getLooper();
        shadowOf(filterLooper).idle(); // the state's start time is taken before the clock moves
        // Twenty-one seconds pass on the main looper. The filter looper is idled again afterwards,
        // so anything posted to it in that time runs before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21));
        shadowOf(filterLooper).idle();
        assertEquals(true, FrameworkExtras.get("setFGSFilter/10100"));
        // The Thermal FGServiceFilter 0 command turns the filter off. The filter looper is idled
        // before the check, so the command's work there has run.
        dumpsys(binder, "Thermal", "FGServiceFilter", "0");
        shadowOf(filterLooper).idle();
        assertEquals(false, FrameworkExtras.get("setFGSFilter/10100"));
        String dump = dumpsys(binder, "Thermal");
        // The Thermal dump logs the uid being let go, with its package name, its uid and the
        // reason.
        assertTrue(dump, dump.contains("Enable (Name = com.example.app, Uid = 10100)")
                && dump.contains("(Reason = FGService Filter Disabled)"));
    }
}
