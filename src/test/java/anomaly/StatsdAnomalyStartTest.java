/*
 * Starts the whole service the way the system does and follows one statsd alert to both of its
 * outputs: a row in the smart manager provider's anomaly list for uid 10100, and an HQM report.
 * The HQM manager is a local instance registered as a system service, so the reports it was sent
 * can be inspected afterwards.
 */
package anomaly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SemHqmManager;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.anomaly.AnomalyDetectionReceiver;
import com.sec.android.rensarix.power.poweranomaly.SmartManagerProvider;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A statsd alert reaching the started service becomes the power side's ANOMALY row and its HQM SANM report. */
@RunWith(RobolectricTestRunner.class)
public class StatsdAnomalyStartTest {
    @Test
    public void alertFromTheStartIsStoredAndReported() {
        Application app = RuntimeEnvironment.getApplication();
        SemHqmManager hqm = new SemHqmManager();
        shadowOf(app).setSystemService("HqmManagerService", hqm);
        shadowOf(app.getPackageManager()).setPackagesForUid(10100, "com.example.app");
        // A sticky battery state with level 50 is in place before the service is created, so it
        // sees that state when it starts.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        Robolectric.buildService(RensarixService.class).create();
        // Every looper is stepped for one second so the service finishes starting before the alert
        // arrives.
        RensarixHost.stepEveryLooper(Duration.ofSeconds(1));

        // Reuses AnomalyJobsTest.alert. Its dimension uid 10100 resolves to com.example.app
        // through setPackagesForUid.
        new AnomalyDetectionReceiver().onReceive(app, new Intent().putExtras(AnomalyJobsTest.alert("anomaly_type=13")));
        RensarixHost.stepEveryLooper(Duration.ofSeconds(1));

        SmartManagerProvider provider = Robolectric.setupContentProvider(SmartManagerProvider.class, "com.sec.smartmanager.provider");
        Cursor c = provider.query(Uri.parse("content://com.sec.smartmanager.provider/anomaly_list"), null, "uid = 10100", null, null);
        assertEquals(1, c.getCount());
        c.close();
        // A report has to mention SANM and SYNC_13, which carries the type 13 from the cookie. The
        // failure message lists every report sent.
        assertTrue(hqm.getSent().toString(), hqm.getSent().stream().anyMatch(r -> r.contains("SANM") && r.toString().contains("SYNC_13")));
    }
}
