/*
 * Sends app-error broadcasts to a started PowerService and watches what comes out: anomaly
 * notification broadcasts, HQM reports and rows read back through the smartmanager content
 * provider. A single excessive foreground-service error notifies at once. Crashes and ANRs notify
 * only on reaching a count limit, and unknown types are dropped. The last part drives the Power
 * dump command that sends a high-CPU broadcast for a named process.
 */
package com.sec.android.rensarix.power.poweranomaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.SemHqmManager;

import app.monitor3.MonitorManager;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.power.PowerService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

/** App-error anomalies through the started PowerService, read back through the smartmanager provider. */
@RunWith(RobolectricTestRunner.class)
public class AnomalyJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Uses the CRASH_ANR action, and only the type varies.
     */
    private void error(String type) {
        error("CRASH_ANR", type);
    }

    /**
     * Every error is for uid 10123 and package com.example.app with user 0. Stepping the loopers 1
     * s afterwards lets the broadcast be handled before the next check.
     */
    private void error(String action, String type) {
        app.sendBroadcast(new Intent("com.sec.android.rensarix.action." + action).putExtra("pkgName", "com.example.app")
                .putExtra("userId", 0).putExtra("uid", 10123).putExtra("type", type));
        RensarixHost.stepEveryLooper(Duration.ofSeconds(1));
    }

    /**
     * Counts every broadcast sent so far with that action, so the counts in the test are
     * cumulative.
     */
    private List<String> sent(String action) {
        return shadowOf(app).getBroadcastIntents().stream().map(Intent::getAction).filter(action::equals).collect(Collectors.toList());
    }

    @Test
    public void crashesOverTheLimitAndFgsAreNotifiedAndListed() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("plugged", 0));
        // The fake is installed as the HqmManagerService system service on the base context, so
        // reports the service sends can be read back with getSent().
        SemHqmManager hqm = new SemHqmManager();
        ((ShadowContextImpl) Shadow.extract(app.getBaseContext())).setSystemService("HqmManagerService", hqm);
        MonitorManager.getInstance(app);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        PowerService service = new PowerService(app, thread);

        error("excessive_fgs");
        assertEquals(1, sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY").size());
        // Nine crashes, together with the fgs error, are still under the limit, so the
        // notification count stays at 1.
        for (int i = 0; i < 9; i++) {
            error("crash");
        }
        assertEquals(1, sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY").size());
        error("APP_ERROR", "anr"); // an ANR is the 10th app error within 7 days: the config's limit
        assertEquals(2, sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY").size());
        assertTrue(hqm.getSent().stream().anyMatch(r -> r.contains("BANM") && r.toString().contains("AERR"))); // the HQM anomaly report

        // The provider is set up only after the errors, so the query reads what the service
        // already stored.
        SmartManagerProvider provider = Robolectric.setupContentProvider(SmartManagerProvider.class, "com.sec.smartmanager.provider");
        Cursor c = provider.query(Uri.parse("content://com.sec.smartmanager.provider/anomaly_list"), null, "uid = 10123", null, null);
        assertEquals(2, c.getCount()); // reaching the limit prunes the last 10 minutes of crash rows but the newest
        c.close();
        error("wtf");
        error(null);
        c = provider.query(Uri.parse("content://com.sec.smartmanager.provider/anomaly_list"), null, "uid = 10123", null, null);
        assertEquals(2, c.getCount()); // an unknown or missing error type is not stored
        c.close();

        // dumpsys rensarix Power send-broadcast tcpu <process>
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.app", 4321, null);
        process.uid = 10123;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        // The dump's send-broadcast path needs DEVICE_POWER, so it is granted before the call.
        shadowOf(app).grantPermissions("android.permission.DEVICE_POWER");
        StringWriter out = new StringWriter();
        // Autoflush is on, so everything written is in the StringWriter when it is checked.
        service.dumpToStream(new PrintWriter(out, true), null, new String[] {"Power", "send-broadcast", "tcpu", "com.example.app"});
        assertTrue(out.toString(), out.toString().contains("sent successfully"));
        assertEquals(1, sent("com.sec.android.rensarix.action.HIGH_CPU_USAGE").size());
    }
}
