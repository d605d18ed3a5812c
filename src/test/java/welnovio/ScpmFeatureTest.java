/*
 * Robolectric test that installs two fake policy providers, starts RensarixService, broadcasts one
 * update action per policy and checks that each policy reached its consumer: the statsd config
 * store, the scenario categories, the heavy-user config dump and an app preference list.
 * ScpmProvider hands out the token t1 on a register call and serves fixed texts from openFile by
 * the URI path /t1/<policy name>. The second provider comes from AnomalyJobsTest. settle is called
 * once after startup and again after the broadcasts, before any assert.
 */
package welnovio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.StatsdShadow;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import anomaly.AnomalyJobsTest;
import app.manager.DeviceMonitor;
import app.power.ScenarioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScpmFeatureTest {
    /** The SCPM v2 policy provider: a token on register, and the anomaly, app-category and heavy-user policy files. */
    public static class ScpmProvider extends ContentProvider {
        /**
         * Keyed by URI path, token first and then policy name; the heavy-user text's version is
         * the number the test later looks for in the config dump.
         */
        static final Map<String, String> FILES = Map.of(
                "/t1/SystemPower_AnomalyConfig", "{\"config_version\":\"4\",\"anomaly_config\":\"CAQ=\"}",
                "/t1/SystemThermal_PackagePolicy", "<ScenarioList version=\"999999999\"><Scenario name=\"games\"><package name=\"com.a\"/></Scenario></ScenarioList>",
                "/t1/SystemThermal_HeavyUserConfig", "Version=999999999\n");

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle reply = new Bundle();
            // Any method other than register gets a bundle whose token is null.
            reply.putString("token", "register".equals(method) ? "t1" : null);
            return reply;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An unknown path throws FileNotFoundException, the exception openFile declares for a
            // missing file.
            String data = FILES.get(uri.getPath());
            if (data == null) {
                throw new FileNotFoundException(uri.toString());
            }
            try {
                // Each open writes a fresh temporary file holding the text, because a
                // ParcelFileDescriptor needs a real file; an IOException is rethrown as
                // FileNotFoundException since openFile declares nothing else.
                File file = File.createTempFile("policy", ".json");
                Files.writeString(file.toPath(), data);
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (java.io.IOException e) {
                throw new FileNotFoundException(e.toString());
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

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

    static void settle() {
        RensarixHost.advance(3, Duration.ofSeconds(3));
    }

    /** One test: the service's singletons keep the first test's context. */
    @Test
    public void policyUpdatesReachTheirListeners() {
        Application app = RuntimeEnvironment.getApplication();
        // Each provider is first added to the shadow package manager under its authority, so
        // resolvers can find it, and then created with that same ProviderInfo.
        for (Class<? extends ContentProvider> type : List.of(ScpmProvider.class, AnomalyJobsTest.PolicyProvider.class)) {
            ProviderInfo provider = new ProviderInfo();
            provider.authority = type == ScpmProvider.class ? "com.samsung.android.scpm.policy" : "com.samsung.android.sm.policy";
            provider.packageName = app.getPackageName();
            provider.name = type.getName();
            shadowOf(app.getPackageManager()).addOrUpdateProvider(provider);
            Robolectric.buildContentProvider(type).create(provider);
        }
        // Sent sticky before the service is created, so a receiver for it registered later still
        // gets the last battery state at once.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        Robolectric.buildService(RensarixService.class).create();
        settle();
        // One broadcast per policy; the first three name the files ScpmProvider serves, the last
        // uses the sec.app.policy prefix.
        app.sendBroadcast(new Intent("com.samsung.android.scpm.policy.UPDATE.SystemPower_AnomalyConfig"));
        app.sendBroadcast(new Intent("com.samsung.android.scpm.policy.UPDATE.SystemThermal_PackagePolicy"));
        app.sendBroadcast(new Intent("com.samsung.android.scpm.policy.UPDATE.SystemThermal_HeavyUserConfig"));
        app.sendBroadcast(new Intent("sec.app.policy.UPDATE.SystemPerformance_Feature"));
        settle();
        // The anomaly config must reach statsd under key 55 as the bytes {8, 4}.
        assertArrayEquals(new byte[] {8, 4}, StatsdShadow.configs.get(55L));
        assertTrue(ScenarioManager.getInstance().getCategory("games").contains("com.a"));
        StringBuilder heavyUser = new StringBuilder();
        // The dump is also the assert message, so a failure shows what the dispatcher holds.
        DeviceMonitor.getInstance(app, null).getDispatcher().dumpConfig(heavyUser);
        assertTrue(heavyUser.toString(), heavyUser.toString().contains("SCPM = 999999999"));
        assertEquals("com.a;com.b", app.getSharedPreferences("AidFeatureControl", 0).getString("package_list", null));
    }
}
