/*
 * Checks the uid-level CPU rule: two processes of one uid are each too light to matter alone, but
 * together they are heavy enough over two one-hour slices. The uid is put in the background by
 * calling the ZalviLia generator's uid observer directly, taken out through reflection after
 * startup. The clock then moves in 10-minute rounds until a NOTIFY_ANOMALY broadcast shows up or
 * 30 rounds have passed.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.IUidObserver;
import android.content.Intent;

import app.manager.HostShadows;
import app.monitor3.MonitorManager;
import app.zalvilia.ZalviLia;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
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
        // two processes of the uid, each at 10% of a CPU: each under the per-process CPU_27 limit (10 min an hour),
        // together over it, and far under the high-usage percentage
        HostShadows.Device.frequency.setProcess(4321, 10123, "com.example.app", 10);
        // At 10% each process uses 6 minutes of CPU per hour, and the uid sums to 12 minutes,
        // which clears the 10-minute bar in every hourly slice.
        HostShadows.Device.frequency.setProcess(4400, 10123, "com.example.app:remote", 10);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.app", 4321, null);
        process.uid = 10123;
        // Process state 15 is the same state the observer is given below, so the running-process
        // list and the observer agree on the uid's state.
        process.processState = 15;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // plugged 0 means no charger, and the rule applies only on battery.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("plugged", 0));
        Robolectric.buildService(RensarixService.class).create();
        // One second of looper time lets the service finish its startup so the generator map and
        // its observer exist before the reflection reads them.
        RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
        Map<String, Object> generators = ReflectionHelpers.getField(MonitorManager.getInstance(app), "generatorMap");
        IUidObserver observer = ReflectionHelpers.getField(generators.get(ZalviLia.class.getName()), "uidObserver");
        // Called directly on the test thread, so the uid is already marked background before any
        // CPU batch is taken.
        observer.onUidStateChanged(10123, 15, 0, 0); // cached: background
        List<Intent> sent = Collections.emptyList();
        // The loop stops at the first notification, giving at most 300 minutes. If none arrives,
        // sent stays empty and sent.get(0) below throws instead of asserting.
        for (int round = 0; round < 30 && sent.isEmpty(); round++) { // a CPU batch about every round; 13 fill the window
            RensarixHost.advance(10, Duration.ofMinutes(1));
            sent = shadowOf(app).getBroadcastIntents().stream()
                    .filter(i -> "com.sec.android.rensarix.action.NOTIFY_ANOMALY".equals(i.getAction())).collect(Collectors.toList());
        }
        // A list holding only 1010 shows that neither process was flagged on its own.
        assertEquals(Arrays.asList(1010), sent.get(0).getIntegerArrayListExtra("anomaly_type")); // no per-process CPU_27
        assertEquals(10123, (int) sent.get(0).getIntegerArrayListExtra("uid").get(0));
    }
}
