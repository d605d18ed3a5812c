package app.fgservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.CpuTrackerInfo;
import android.os.IBinder;
import android.os.Looper;
import android.os.ICustomFrequencyManager;
import android.os.SystemProperties;

import app.cpustats.CpuStatsMonitor;
import app.cpustats.CpuStatsResult;
import app.power.FeatureFlags;
import app.manager.ThermalStart;

import com.sec.android.rensarix.RensarixService;

import cpuusage.ProcessCpuUsage;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import platform.FrameworkExtras;

@RunWith(RobolectricTestRunner.class)
public class SlowdownJobTest {
    static CpuStatsResult sample(double usage) {
        ArrayList<ProcessCpuUsage> processes = new ArrayList<>();
        ProcessCpuUsage process = new ProcessCpuUsage();
        process.name = "com.example.app";
        process.pid = 4321;
        process.uid = 10100;
        process.usage = usage;
        processes.add(process);
        return new CpuStatsResult(processes, new ArrayList<>(), 60, 0);
    }

    @Test
    public void busyBackgroundProcessIsSlowedWhileFrozenAndLoggedInTheThermalDump() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("ro.product_ship", "false");
        FeatureFlags.enabled = true;
        FeatureFlags.backgroundCpusetEnabled = true;
        FeatureFlags.BACKGROUND_CPUSET = true;
        FeatureFlags.dumpAbnormalProcess = true;
        FrameworkExtras.set("isFreezableUid/10100", true);
        // the device's frequency service
        ShadowServiceManager.addBinderService("CustomFrequencyManagerService", ICustomFrequencyManager.class, new ICustomFrequencyManager.Stub() {
            @Override
            public CpuTrackerInfo getProcessCpuUsage(int[] pids) {
                return null;
            }

            @Override
            public String readFile(String path, char separator) {
                return null;
            }

            @Override
            public void setFrozenTime(int time) {
            }
        });
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        IBinder binder = Robolectric.buildService(RensarixService.class).create().get().onBind(null);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // the shipped policy's BackgroundCpuset limit: 5 from AP 45 C
        ThermalStart.setAp(45.5f);
        FgServiceFilterTest.publish(CpuStatsMonitor.class, sample(30.0));
        for (int i = 0; i < 100 && FrameworkExtras.get("setProcessSlowdown/4321") == null; i++) {
            Thread.sleep(10);
        }
        assertEquals(true, FrameworkExtras.get("setProcessSlowdown/4321"));
        FgServiceFilterTest.publish(CpuStatsMonitor.class, sample(0));
        String dump = FgServiceFilterTest.dumpsys(binder, "Thermal");
        assertTrue(dump, dump.contains("[SLOWDOWN HISTORY]\n    4321(com.example.app), "));
    }
}
