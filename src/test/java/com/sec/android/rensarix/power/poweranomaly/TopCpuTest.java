package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.CpuStatsInfo;
import android.os.CpuTrackerInfo;
import android.os.ICustomFrequencyManager;
import android.os.Looper;
import android.provider.Settings;

import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;

import platform.FrameworkExtras;

/**
 * The CPU tracker's samples from the start: a background app thread at 90% for six rounds after its
 * process's six becomes HIGH_CPU_USAGE_APP, and with the error-log consent the diagnostic upload.
 */
@RunWith(RobolectricTestRunner.class)
public class TopCpuTest {
    @Test
    public void busyBackgroundThreadIsNotifiedAndUploaded() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowServiceManager.addBinderService("CustomFrequencyManagerService", ICustomFrequencyManager.class, new ICustomFrequencyManager.Stub() {
            @Override
            public CpuTrackerInfo getProcessCpuUsage(int[] pids) {
                ArrayList<CpuStatsInfo> list = new ArrayList<>();
                list.add(new CpuStatsInfo(4321, 4322, 10123, "com.example.app", 600, 300)); // 90% of each 1-second sample
                return new CpuTrackerInfo(0, 1000, 4000, list, new ArrayList<>());
            }

            @Override
            public String readFile(String path, char separator) {
                return null;
            }

            @Override
            public void setFrozenTime(int time) {
            }
        });
        FrameworkExtras.set("isFreezableUid/10123", true); // no floating or on-screen window
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        Settings.System.putInt(app.getContentResolver(), "samsung_errorlog_agree", 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        Robolectric.buildService(RensarixService.class).create();
        for (int i = 0; i < 13; i++) { // 10-minute rounds
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMinutes(10));
            }
        }

        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.sec.android.rensarix.action.HIGH_CPU_USAGE_APP".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals("com.example.app", sent.get(0).getStringArrayListExtra("package_name").get(0));
        assertEquals(10123, (int) sent.get(0).getIntegerArrayListExtra("uid").get(0));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.sec.android.diagmonagent.intent.REPORT_ERROR_V2".equals(i.getAction())).count());
    }
}
