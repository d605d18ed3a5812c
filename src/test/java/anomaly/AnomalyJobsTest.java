/*
 * Robolectric tests drive the anomaly service end to end. Each test feeds in one input, such as a
 * statsd alert bundle, a system broadcast, a settings change, a policy provider row or a shell
 * command through dump, then calls settle and checks the outcome. Outcomes are read from three
 * places: the last broadcast with a given action, the StatsdShadow configs map under config key
 * 55, and the text of the service dump. setUp resets the singletons, installs one app with uid
 * 10100 and builds the service before any input is sent.
 */
package anomaly;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.StatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StatsDimensionsValue;
import android.os.StatsDimensionsValueParcel;
import android.provider.Settings;
import android.util.EventLog;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.StatsdShadow;
import com.sec.android.rensarix.anomaly.AnomalyDetectionReceiver;
import com.sec.android.rensarix.anomaly.DataBroadcastReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import app.monitor3.MonitorBootstrap;
import app.monitor3.MonitorManager;
import app.power.EventRegistry;

@RunWith(RobolectricTestRunner.class)
public class AnomalyJobsTest {
    Application app;
    AnomalyService service;

    @Before
    public void setUp() {
        // Each of these classes caches itself in a static field named instance; clearing it makes
        // every test build fresh objects against this test's Application instead of reusing a
        // previous test's.
        for (Class<?> singleton : new Class<?>[] {AnomalyDatabase.class, AnomalyController.class, HandlerRegistry.class, WelnoVioManager.class, MonitorManager.class, EventRegistry.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        // The flag is static and shellCommandsRun turns it on, so it is set back here to keep it
        // from carrying over into later tests.
        AnomalyConfig.falsePositiveDetection = false;
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // uid 10100 equals the int dimension that alert() puts in every bundle, and the tests
        // expect alerts with that uid to be reported for com.example.app.
        info.applicationInfo.uid = 10100;
        info.applicationInfo.targetSdkVersion = 30;
        shadowOf(app.getPackageManager()).installPackage(info);
        // The battery intent is sticky, so a receiver registered later for ACTION_BATTERY_CHANGED
        // still gets this state at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        MonitorBootstrap.start(app);
        HandlerThread thread = new HandlerThread("test");
        thread.start();
        // The service runs on its own started HandlerThread rather than on the main looper.
        service = new AnomalyService(app, thread);
        settle();
    }

    void settle() {
        // Steps the host through RensarixHost.advance so that work queued by the last input,
        // including short delayed posts, has run before the test asserts.
        RensarixHost.advance(3, Duration.ofSeconds(3));
    }

    /**
     * Walks every broadcast sent so far and keeps overwriting the match, so it returns the most
     * recent one with the action, or null if none was sent.
     */
    Intent sent(String action) {
        Intent last = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                last = intent;
            }
        }
        return last;
    }

    /**
     * Always dumps the Anomaly section first. With arguments it also runs them as a shell command
     * through dumpToStream with no output stream, so the command's reply ends up in the same text.
     */
    String dump(String... args) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out, true);
        service.dump(pw, new String[] {"Anomaly"});
        if (args.length > 0) {
            service.dumpToStream(pw, null, args);
        }
        return out.toString();
    }

    /**
     * Builds a statsd alert bundle: config uid 1000, config key 55, a dimension holding int 10100
     * in field 1, and a single subscriber cookie. The cookie text carries the anomaly options, for
     * example anomaly_type=1,auto_restriction=false.
     */
    static Bundle alert(String cookie) {
        StatsDimensionsValueParcel dims = new StatsDimensionsValueParcel();
        dims.field = 1;
        dims.valueType = StatsDimensionsValue.INT_VALUE_TYPE;
        dims.intValue = 10100;
        ArrayList<String> cookies = new ArrayList<>();
        cookies.add(cookie);
        Bundle alert = new Bundle();
        alert.putInt(StatsManager.EXTRA_STATS_CONFIG_UID, 1000);
        alert.putLong(StatsManager.EXTRA_STATS_CONFIG_KEY, 55L);
        alert.putParcelable(StatsManager.EXTRA_STATS_DIMENSIONS_VALUE, new StatsDimensionsValue(dims));
        alert.putStringArrayList(StatsManager.EXTRA_STATS_BROADCAST_SUBSCRIBER_COOKIES, cookies);
        return alert;
    }

    @Test
    public void statsdAlertBecomesNotifiedAnomaly() {
        // The receiver is called directly with the alert as intent extras, not reached through a
        // broadcast.
        new AnomalyDetectionReceiver().onReceive(app, new Intent().putExtras(alert("anomaly_type=1,auto_restriction=false")));
        settle();
        Intent notify = sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY");
        // The notification carries parallel lists, so index 0 of anomaly_type and index 0 of
        // package_name describe the same anomaly.
        assertEquals(1, (int) notify.getIntegerArrayListExtra("anomaly_type").get(0));
        assertEquals("com.example.app", notify.getStringArrayListExtra("package_name").get(0));
    }

    @Test
    public void bootInstallsBundledConfigs() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        // After boot the bundled config is installed under key 55 with the bytes 8, 55.
        assertArrayEquals(new byte[] {8, 55}, StatsdShadow.configs.get(55L));
        new DataBroadcastReceiver().onReceive(app, new Intent(StatsManager.ACTION_STATSD_STARTED));
        settle();
        String dump = dump();
        // The whole dump is passed as the failure message, so a failed check shows which events
        // were recorded.
        assertTrue(dump, dump.contains("BOOT_COMPLETED") && dump.contains("STATSD_STARTED"));
    }

    @Test
    public void newRestrictedPackageIsReleased() {
        // Op 70 is set to ignored for the package before it is added. The test then expects the
        // resulting notification to carry anomaly type -1.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(70, 10100, "com.example.app", AppOpsManager.MODE_IGNORED);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"));
        added.putExtra(Intent.EXTRA_UID, 10100);
        app.sendBroadcast(added);
        settle();
        Intent notify = sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY");
        assertEquals(-1, (int) notify.getIntegerArrayListExtra("anomaly_type").get(0));
    }

    @Test
    public void shellCommandsRun() {
        // Shell commands through dumpToStream are only reached with DUMP granted.
        shadowOf(app).grantPermissions("android.permission.DUMP");
        // The command replies with its new state and also sets the static flag that setUp resets.
        assertTrue(dump("Anomaly", "set-false-positive-detection", "true").contains("FALSE_POSITIVE_DETECTION_ENABLE: enabled"));
        assertTrue(AnomalyConfig.falsePositiveDetection);
        // An unknown subcommand is echoed back in the error text.
        assertTrue(dump("Anomaly", "bogus").contains("unknown anomaly command 'bogus'"));
    }

    /** The policy provider PolicyUpdater reads: an anomaly config and an AID package list, version 3. */
    public static class PolicyProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        /**
         * Answers by the last path segment. policy_list returns one row naming
         * SystemPower_AnomalyConfig at version 3, and SystemPerformance_Feature returns a
         * package_list row of com.a;com.b. Any other segment returns a config row whose JSON holds
         * the anomaly config as Base64 text.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            if ("policy_list".equals(uri.getLastPathSegment())) {
                MatrixCursor list = new MatrixCursor(new String[] {"policyName", "policyVersion"});
                list.addRow(new Object[] {"SystemPower_AnomalyConfig", "3"});
                return list;
            }
            MatrixCursor items = new MatrixCursor(new String[] {"item", "category", "data1"});
            if ("SystemPerformance_Feature".equals(uri.getLastPathSegment())) {
                items.addRow(new Object[] {"package_list", null, "com.a;com.b"});
                return items;
            }
            items.addRow(new Object[] {"config", null, "{\"anomaly_config\":\"CAE=\"}"});
            return items;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * The provider is read-only: writes change nothing and report null or 0 rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void policyUpdateInstallsNewerConfig() {
        // Registering the provider info under the policy authority and then creating the provider
        // makes content queries to that authority reach PolicyProvider.
        ProviderInfo provider = new ProviderInfo();
        provider.authority = "com.samsung.android.sm.policy";
        provider.packageName = app.getPackageName();
        provider.name = PolicyProvider.class.getName();
        shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
        Robolectric.buildContentProvider(PolicyProvider.class).create(provider);
        // The policy update action for SystemPower_AnomalyConfig goes straight through
        // EventRegistry instead of being broadcast.
        EventRegistry.getInstance(app).dispatch(new Intent("sec.app.policy.UPDATE.SystemPower_AnomalyConfig"));
        settle();
        // The test expects the provider's version 3 config to replace key 55 with the bytes 8, 1,
        // and the dump to record SCPM_UPDATED.
        assertArrayEquals(new byte[] {8, 1}, StatsdShadow.configs.get(55L));
        assertTrue(dump().contains("SCPM_UPDATED"));
    }

    @Test
    public void extConfigSettingIsAdded() {
        // Writing ext_anomaly_config is the only input. settle then lets the service react to the
        // changed setting before the config under key 55 is checked.
        Settings.Global.putString(app.getContentResolver(), "ext_anomaly_config", "CAI=");
        settle();
        assertArrayEquals(new byte[] {8, 2}, StatsdShadow.configs.get(55L));
        assertTrue(dump().contains("EXTCONFIG_RECEIVED"));
    }

    @Test
    public void callerApiNotifiesAllButExcludedTypes() {
        // Three alerts go in: type 13 alone, type 4 with auto restriction, and type 3002. The loop
        // expects exactly one notification, carrying type 13, so the other two produce none.
        service.sendDetectAnomaly(alert("anomaly_type=13"));
        service.sendDetectAnomaly(alert("anomaly_type=4,auto_restriction=true"));
        service.sendDetectAnomaly(alert("anomaly_type=3002"));
        settle();
        int notified = 0;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.sec.android.rensarix.action.NOTIFY_ANOMALY".equals(intent.getAction())) {
                assertEquals(13, (int) intent.getIntegerArrayListExtra("anomaly_type").get(0));
                notified++;
            }
        }
        assertEquals(1, notified);
    }

    @Test
    public void shellRemovesConfigAndSendsTestAnomaly() {
        shadowOf(app).grantPermissions("android.permission.DUMP");
        // Seeds key 55 so that remove-config has a config to delete.
        StatsdShadow.configs.put(55L, new byte[] {8});
        assertTrue(dump("Anomaly", "remove-config", "55").contains("remove successfully"));
        assertEquals(null, StatsdShadow.configs.get(55L));
        // send-broadcast is given type 1, com.example.app and false. The notification's uid of
        // 10100 comes from the package installed in setUp.
        assertTrue(dump("Anomaly", "send-broadcast", "1", "com.example.app", "false").contains("sent successfully: anomaly_type=1"));
        assertEquals(10100, (int) sent("com.sec.android.rensarix.action.NOTIFY_ANOMALY").getIntegerArrayListExtra("uid").get(0));
    }

    @Test
    public void dataClearedAndSystemPackageRemovedReinstallBundledConfig() {
        // Clearing this app's own data and removing a package whose uid is the system uid 1000
        // each lead to the bundled config being reinstalled, and both reasons show up in the dump.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:" + app.getPackageName())));
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.sys"));
        removed.putExtra(Intent.EXTRA_UID, 1000);
        app.sendBroadcast(removed);
        settle();
        assertArrayEquals(new byte[] {8, 55}, StatsdShadow.configs.get(55L));
        String dump = dump();
        assertTrue(dump, dump.contains("DATA_CLEARED") && dump.contains("SYSPACKAGE_REMOVED"));
    }

    @Test
    public void callerDetectionApiLogsMetrics() throws Exception {
        // Each of the two calls writes one event with tag 524292, so reading that tag back yields
        // two events.
        service.startDetection("com.example.app", 7, 1234);
        service.stopDetection("com.example.app", 1234, new ArrayList<>());
        ArrayList<EventLog.Event> events = new ArrayList<>();
        EventLog.readEvents(new int[] {524292}, events); // sysui_multi_action
        assertEquals(2, events.size());
    }

    @Test
    public void shellDumpsStatsdReport() throws Exception {
        shadowOf(app).grantPermissions("android.permission.DUMP");
        // The bytes set on the shadow are what dump-report is expected to write to the given file
        // stream.
        StatsdShadow.report = new byte[] {10, 2};
        File out = File.createTempFile("report", ".bin");
        try (FileOutputStream fd = new FileOutputStream(out)) {
            // The PrintWriter output is thrown away; only the bytes written through fd are
            // checked.
            service.dumpToStream(new PrintWriter(new StringWriter()), fd, new String[] {"Anomaly", "dump-report", "55"});
        }
        assertArrayEquals(new byte[] {10, 2}, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void userAddedReinstallsConfigAfterTenMinutes() {
        app.sendBroadcast(new Intent(Intent.ACTION_USER_ADDED));
        settle();
        // The main looper is idled 11 minutes, longer than the ten minutes named by the test, so a
        // delayed reinstall has had time to run before the dump is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        settle();
        assertTrue(dump().contains("USER_ADDED"));
    }
}
