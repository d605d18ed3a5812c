/*
 * Counts screen wakes per uid between two battery-stats snapshots taken 24 hours apart and checks
 * the SCWK reports sent to HQM. Each poll stubs the framework stats call with a sipper holding
 * wake counts for two uids, then sends the refresh broadcast. The date-change and HQM-update
 * broadcasts that follow produce the reports. These carry the difference between the two
 * snapshots, first as a total and then for each package.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SemHqmManager;

import com.android.internal.os.SemBatterySipper;
import com.android.internal.os.SemScreenWakeInfo;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import platform.FrameworkExtras;

/**
 * Screen wakes counted between two snapshots over a day apart: a date change and an HQM update give SCWK reports.
 * ScreenWakeStats* is instrumented, so that its clock (System.currentTimeMillis) is the loopers' clock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.sec.android.rensarix.power.poweranomaly.ScreenWakeStats")
public class ScreenWakeStatsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void send(Intent intent) {
        app.sendBroadcast(intent);
        // Two rounds of 1 s each, so a snapshot taken on one thread also reaches the other before
        // the next step.
        for (int round = 0; round < 2; round++) { // the poll's thread hands the snapshot to the gatherer's
            RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
        }
    }

    private void poll(long appWakes, long otherWakes) {
        SemBatterySipper sipper = new SemBatterySipper();
        // The two uids are mapped to packages in the test, so each report can carry a package name
        // and the tag after the colon.
        sipper.mScreenWakeInfoList.add(new SemScreenWakeInfo("10123:notify", appWakes)); // uid:tag
        sipper.mScreenWakeInfoList.add(new SemScreenWakeInfo("10124:notify", otherWakes));
        FrameworkExtras.set("getSemBatteryUsageStats", sipper);
        send(new Intent("com.sec.android.alarm.refresh.battery_stats"));
    }

    @Test
    public void wakeCountsOverADayAreReported() {
        SemHqmManager hqm = new SemHqmManager();
        shadowOf(app).setSystemService("HqmManagerService", hqm);
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        shadowOf(app.getPackageManager()).setPackagesForUid(10124, "com.example.other");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // create() alone starts the service, and no handle is kept because the test works only
        // through broadcasts.
        Robolectric.buildService(RensarixService.class).create();
        RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
        poll(5, 5); // the baseline
        // Moves the clocks a full day forward, so the second snapshot is a day after the baseline.
        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        poll(12, 6);
        send(new Intent(Intent.ACTION_DATE_CHANGED));
        send(new Intent("com.sec.android.intent.action.HQM_UPDATE_REQ"));

        // The eighth field of each SCWK report holds the package and count text that is compared.
        List<Object> scwk = hqm.getSent().stream().filter(r -> r.contains("SCWK")).map(r -> r.get(7)).collect(Collectors.toList());
        // The counts are differences from the baseline: 12 - 5 = 7 for the first uid and 6 - 5 = 1
        // for the second, so the total is 8.
        assertEquals(Arrays.asList("\"PKG_NAME\":\"ALL\",\"CNT\":\"ALL, 8\"", "\"PKG_NAME\":\"com.example.app\",\"CNT\":\"notify, 7\"",
                "\"PKG_NAME\":\"com.example.other\",\"CNT\":\"notify, 1\""), scwk); // the total, then each uid
    }
}
