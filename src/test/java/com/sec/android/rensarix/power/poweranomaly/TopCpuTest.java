/*
 * Runs the whole service against one fake process at 90% of each CPU sample and steps every looper
 * through thirteen 10-minute rounds. It then checks that exactly one high-CPU notification and one
 * diagnostic upload were broadcast. The upload's LogPath gives the dump file, and a planted old
 * file is put beside it for the pruning checks. The activity manager binder is a dynamic proxy
 * that records the first pid of every killPids call, so the kill can be checked without a system
 * service.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.IActivityManager;
import android.os.Bundle;
import android.provider.Settings;

import app.manager.HostShadows;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.io.File;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import platform.FrameworkExtras;

/**
 * The CPU tracker's samples from the start: a background app thread at 90% for six rounds after its
 * process's six becomes HIGH_CPU_USAGE_APP, and with the error-log consent the diagnostic upload
 * (under the UT service ID while ISSUE_TRACKER_ONOFF is on); a clock change prunes dumps over 48 h old,
 * a date change all of them. The HIGH_CPU_LIST response kills the listed process.
 */
@RunWith(RobolectricTestRunner.class)
public class TopCpuTest {
    @Test
    public void busyBackgroundThreadIsNotifiedAndUploaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HostShadows.Device.frequency.setProcess(4321, 10123, "com.example.app", 90); // 90% of each sample
        FrameworkExtras.set("isFreezableUid/10123", true); // no floating or on-screen window
        shadowOf(app.getPackageManager()).setPackagesForUid(10123, "com.example.app");
        Settings.System.putInt(app.getContentResolver(), "samsung_errorlog_agree", 1);
        // Sticky, so the service's battery receiver, registered later during create(), still
        // receives this level when it registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // The app's anomaly directory is made before the service starts, because the test creates
        // no other path for the dumps.
        new File("/data/data/com.sec.android.rensarix/anomaly").mkdirs();
        List<Integer> killed = new ArrayList<>();
        // The proxy stands in for the whole IActivityManager interface, so every call the service
        // makes through it reaches the handler below.
        ShadowServiceManager.addBinderService("activity", IActivityManager.class, (IActivityManager) Proxy.newProxyInstance(
                IActivityManager.class.getClassLoader(), new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("killPids")) {
                        // Only the first pid of each array is kept, which is enough because the
                        // kill list below names a single process.
                        killed.add(((int[]) args[0])[0]);
                    }
                    // Boolean-returning calls report success, and every other call gets null,
                    // which covers void and reference return types.
                    return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
                }));
        Robolectric.buildService(RensarixService.class).create();
        // A plain broadcast is delivered only to receivers already registered, so it must follow
        // create().
        app.sendBroadcast(new Intent("com.sec.android.ISSUE_TRACKER_ONOFF").putExtra("ONOFF", true));
        // 13 rounds cover 130 minutes, well past the six busy rounds the notification needs, so
        // the single-broadcast assertion also shows the app is not notified a second time in the
        // later rounds.
        idle(13, Duration.ofMinutes(10)); // 10-minute rounds

        List<Intent> sent = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.sec.android.rensarix.action.HIGH_CPU_USAGE_APP".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, sent.size());
        assertEquals("com.example.app", sent.get(0).getStringArrayListExtra("package_name").get(0));
        assertEquals(10123, (int) sent.get(0).getIntegerArrayListExtra("uid").get(0));
        List<Intent> uploads = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.sec.android.diagmonagent.intent.REPORT_ERROR_V2".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(1, uploads.size());
        // The report sits three bundles deep: uploadMO, then DiagMon, then CFailLogUpload.
        Bundle report = uploads.get(0).getBundleExtra("uploadMO").getBundle("DiagMon").getBundle("CFailLogUpload");
        assertEquals("YOUR_DIAGMON_UT_SERVICE_ID", report.getString("ServiceID"));
        File dump = new File(report.getBundle("IntentOnly").getString("LogPath"));
        File old = new File(dump.getParent(), "TCPU_old");
        old.createNewFile();
        // 49 × 3,600,000 ms puts the file's timestamp one hour past the 48-hour limit, so the
        // time-change pruning must remove it.
        old.setLastModified(System.currentTimeMillis() - 49 * 3600000L);
        app.sendBroadcast(new Intent("com.samsung.android.sm.HIGH_CPU_LIST")
                .putStringArrayListExtra("killingList", new ArrayList<>(Arrays.asList("4321 com.example.app"))));
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        // A single one-second step lets both pending broadcasts reach their receivers before the
        // assertions.
        idle(1, Duration.ofSeconds(1));
        assertEquals(Arrays.asList(4321), killed);
        assertFalse(old.exists());
        // The dump was written during this run, well inside 48 hours, so it survives the time
        // change and is removed only by the date change.
        assertTrue(dump.exists());
        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle(1, Duration.ofSeconds(1));
        assertFalse(dump.exists());
    }

    /**
     * Steps every looper forward by d, rounds times in a row, so work posted during one step runs
     * in a later one.
     */
    private static void idle(int rounds, Duration d) {
        for (int i = 0; i < rounds; i++) {
            RensarixHost.stepEveryLooper(d);
        }
    }
}
