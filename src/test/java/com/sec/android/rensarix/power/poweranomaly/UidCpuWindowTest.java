package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IUidObserver;
import android.content.Intent;
import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;
import android.os.ICustomFrequencyManager;

import app.monitor3.MonitorManager;
import app.zalvilia.ZalviLia;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * On battery, a uid that ZalviLia's uid observer reports in the background and that uses at least 10 minutes of CPU
 * in each of two one-hour slices (summed over its processes) becomes an EXCESSIVE_UID_CPU_USAGE (1010) anomaly.
 */
@RunWith(RobolectricTestRunner.class)
public class UidCpuWindowTest {
    @Test
    public void busyBackgroundUidOverTwoHoursIsNotified() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService("CustomFrequencyManagerService", ICustomFrequencyManager.class, new ICustomFrequencyManager.Stub() {
            @Override
            public CpuTrackerInfo getProcessCpuUsage(int[] pids) {
                ArrayList<CpuStatsInfo> list = new ArrayList<>();
                // two processes of the uid: each under the per-process CPU_27 limit (10 min an hour), together over it
                list.add(new CpuStatsInfo(4321, 4321, 10123, "com.example.app", 3500, 3500));
                list.add(new CpuStatsInfo(4400, 4400, 10123, "com.example.app:remote", 3500, 3500));
                return new CpuTrackerInfo(0, 1000000, 4000, list, new ArrayList<>()); // a 1000 s sample: far under the high-usage percentage
            }

            @Override
            public String readFile(String path, char separator) {
                return null;
            }

            @Override
            public void setFrozenTime(int time) {
            }
        });
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.app", 4321, null);
        process.uid = 10123;
        process.processState = 15;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("plugged", 0));
        Robolectric.buildService(RensarixService.class).create();
        idle(Duration.ofSeconds(1));
        Map<String, Object> generators = ReflectionHelpers.getField(MonitorManager.getInstance(app), "generatorMap");
        IUidObserver observer = ReflectionHelpers.getField(generators.get(ZalviLia.class.getName()), "uidObserver");
        observer.onUidStateChanged(10123, 15, 0, 0); // cached: background
        List<Intent> sent = Collections.emptyList();
        for (int round = 0; round < 30 && sent.isEmpty(); round++) { // a CPU batch about every round; 13 fill the window
            idle(Duration.ofMinutes(10));
            sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "com.sec.android.rensarix.action.NOTIFY_ANOMALY".equals(i.getAction())).collect(Collectors.toList());
        }
        assertEquals(Arrays.asList(1010), sent.get(0).getIntegerArrayListExtra("anomaly_type")); // no per-process CPU_27
        assertEquals(10123, (int) sent.get(0).getIntegerArrayListExtra("uid").get(0));
    }

    private static void idle(Duration d) {
        RensarixHost.stepEveryLooper(d);
    }
}
