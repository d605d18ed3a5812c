package app.fgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.monitor3.MonitorManager;
import app.power.EventRegistry;
import app.power.FeatureFlags;
import platform.FrameworkExtras;

@RunWith(RobolectricTestRunner.class)
public class FgServiceFilterTest {
    @Test
    public void uidStuckInStateFourIsFilteredUntilTheCommandTurnsItOff() throws InterruptedException {
        for (Class<?> singleton : new Class<?>[] {FgServiceFilterManager.class, MonitorManager.class, EventRegistry.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
        FeatureFlags.supportFgsFilter = true;
        FrameworkExtras.set("isFreezableUid/10100", true);
        FgServiceFilterManager manager = FgServiceFilterManager.getInstance(app);
        Handler handler = FgServiceFilterManager.getHandler(manager);
        handler.obtainMessage(0, 10100, 4).sendToTarget();
        shadowOf(handler.getLooper()).idle();
        // the uid's time in state 4 is measured by the wall clock, the tick by the looper's
        Thread.sleep(10100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        shadowOf(handler.getLooper()).idle();
        assertEquals(true, FrameworkExtras.get("setFGSFilter/10100"));
        manager.setFilterEnabled(true);
        shadowOf(handler.getLooper()).idle();
        assertEquals(false, FrameworkExtras.get("setFGSFilter/10100"));
        StringBuilder dump = new StringBuilder();
        manager.dump(dump);
        assertTrue(dump.toString(), dump.toString().contains("Enable (Name = com.example.app, Uid = 10100)")
                && dump.toString().contains("(Reason = FGService Filter Disabled)"));
    }
}
