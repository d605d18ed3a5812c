/*
 * Robolectric tests of the forced app standby table. They cover the FAS provider serving rows;
 * package, user, boot and data-cleared broadcasts adding, removing or rebuilding rows; the verify
 * and migrate URIs; the China table; and the MARs dump. setUp resets the singletons, installs one
 * app with uid 10100, starts the monitors and the provider, and builds MarsDumpHandler on its own
 * thread. It then settles, so the table already holds that app's row. Three shadows fill gaps in
 * Robolectric that the code under test runs into.
 */
package app.fas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.ApplicationPackageManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.UserInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.os.UserManager;

import com.android.internal.telephony.SmsApplication;
import com.sec.android.rensarix.mars.database.FASProvider;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppOpsManager;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.util.ReflectionHelpers;

import app.monitor3.MonitorBootstrap;
import app.monitor3.MonitorManager;
import app.power.EventRegistry;
import mars.MarsDumpHandler;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FasJobsTest.PerUserPackages.class, FasJobsTest.NoSmsApp.class, FasJobsTest.OpChecks.class})
public class FasJobsTest {
    /** Robolectric lists installed packages, but not per user. */
    @Implements(ApplicationPackageManager.class)
    public static class PerUserPackages extends ShadowApplicationPackageManager {
        /**
         * Returns the same installed packages for every user id, so per-user lookups see the
         * single installed app for any user.
         */
        @Implementation
        protected List<PackageInfo> getInstalledPackagesAsUser(int flags, int userId) {
            return getInstalledPackages(flags);
        }
    }

    /** Robolectric's framework cannot look up the default SMS app: there is none. */
    @Implements(SmsApplication.class)
    public static class NoSmsApp {
        @Implementation
        protected static ComponentName getDefaultSmsApplication(Context context, boolean updateIfNeeded) {
            // Null reports that no default SMS app exists.
            return null;
        }
    }

    /** Robolectric answers the op check only through its no-throw form. */
    @Implements(AppOpsManager.class)
    public static class OpChecks extends ShadowAppOpsManager {
        @Implementation
        protected int checkOp(int op, int uid, String packageName) {
            // Routes checkOp to checkOpNoThrow, so it returns the mode set through setMode instead
            // of Robolectric's default.
            return checkOpNoThrow(op, uid, packageName);
        }
    }

    Application app;
    MarsDumpHandler mars;

    @Before
    public void setUp() {
        // Static instance fields are cleared so that each test's database, tables and monitors are
        // built anew.
        for (Class<?> singleton : new Class<?>[] {FasDatabase.class, AppStandbyTable.class, ChinaAppStandbyTable.class, MonitorManager.class, EventRegistry.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.app";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.uid = 10100;
        shadowOf(app.getPackageManager()).installPackage(info);
        MonitorBootstrap.start(app);
        // The provider is set up under the fasprovider authority, so content resolver calls on the
        // FAS URIs reach it.
        Robolectric.setupContentProvider(FASProvider.class, "com.sec.android.rensarix.fasprovider");
        HandlerThread thread = new HandlerThread("test");
        thread.start();
        mars = new MarsDumpHandler(app, thread);
        settle();
    }

    void settle() {
        // The six-second idle lets delayed main-looper posts run. The database handler's looper
        // runs next, and a final main-looper idle handles anything it posted back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        shadowOf(FasDbManager.getInstance().handler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    String dump() {
        StringWriter out = new StringWriter();
        // The MARs argument selects the section whose output contains the [MARS] table.
        mars.dump(new PrintWriter(out, true), new String[] {"MARs"});
        return out.toString();
    }

    @Test
    public void startBuildsTableAndDumps() {
        String dump = dump();
        assertTrue(dump, dump.contains("[MARS]"));
        assertTrue(dump, dump.contains("com.example.app"));
    }

    @Test
    public void providerServesTheTable() {
        Uri uri = FasEntryUri.ENTRY_URI;
        // The delete returning 1 shows that setUp already inserted the app's row.
        assertEquals(1, app.getContentResolver().delete(uri, "package_name=?", new String[] {"com.example.app"}));
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.app");
        values.put("uid", 10100);
        assertTrue(app.getContentResolver().insert(uri, values) != null);
        ContentValues update = new ContentValues();
        // Only mode is updated to 1, and the test then expects the row to read level 1 as well.
        update.put("mode", 1);
        assertEquals(1, app.getContentResolver().update(uri, update, "package_name=?", new String[] {"com.example.app"}));
        try (Cursor cursor = app.getContentResolver().query(uri, null, "package_name=?", new String[] {"com.example.app"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("mode")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("level")));
        }
    }

    @Test
    public void verificationUpdateAsksMarsForPackages() {
        Intent intent = new Intent("com.sec.android.sdhms.action.FAS_VERIFICATION");
        intent.putExtra("fas_verification_type", "update");
        app.sendBroadcast(intent);
        settle();
        boolean sent = false;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            // Passes if any MARS_REQUEST_PKG_INFO broadcast carries the extra update.
            sent |= "MARS_REQUEST_PKG_INFO".equals(i.getAction()) && "update".equals(i.getStringExtra("MARS_EXTRA"));
        }
        assertTrue(sent);
    }

    // True if any broadcast so far asked MARS for package info with the given MARS_EXTRA value.
    boolean sentPkgInfo(String extra) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("MARS_REQUEST_PKG_INFO".equals(i.getAction()) && extra.equals(i.getStringExtra("MARS_EXTRA"))) {
                return true;
            }
        }
        return false;
    }

    // Counts the table rows for com.example.app as the provider returns them.
    int rows() {
        try (Cursor cursor = app.getContentResolver().query(FasEntryUri.ENTRY_URI, null, "package_name=?", new String[] {"com.example.app"}, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void packageEventsAddAndRemoveRows() {
        // The table is emptied first, so the row seen after PACKAGE_ADDED comes only from the
        // broadcast.
        app.getContentResolver().delete(FasEntryUri.ENTRY_URI, null, null);
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app"));
        added.putExtra(Intent.EXTRA_UID, 10100);
        app.sendBroadcast(added);
        settle();
        assertEquals(1, rows());
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.app"));
        removed.putExtra(Intent.EXTRA_UID, 10100);
        app.sendBroadcast(removed);
        settle();
        assertEquals(0, rows());
    }

    @Test
    public void smartManagerDataClearedRebuildsAndAllowsIgnoredApps() {
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        // Op 70 is set to ignored before Smart Manager's data is cleared. Afterwards the op reads
        // allowed, an init package info request has gone out and the row has been rebuilt.
        appOps.setMode(70, 10100, "com.example.app", AppOpsManager.MODE_IGNORED);
        // Earlier broadcasts are cleared, so sentPkgInfo only sees what the data clear caused.
        shadowOf(app).clearBroadcastIntents();
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:" + FasManager.SMART_MANAGER_PACKAGE)));
        settle();
        assertTrue(sentPkgInfo("init"));
        assertEquals(AppOpsManager.MODE_ALLOWED, appOps.checkOpNoThrow(70, 10100, "com.example.app"));
        assertEquals(1, rows());
    }

    @Test
    public void insertWithIgnoreNotifyIsSilent() {
        app.getContentResolver().delete(FasEntryUri.ENTRY_URI, null, null);
        shadowOf(app.getContentResolver()).getNotifiedUris().clear();
        ContentValues values = new ContentValues();
        values.put("package_name", "com.example.app");
        values.put("uid", 10100);
        // The ignore_notify=true query parameter suppresses the change notification for this
        // insert, while the plain update after it does notify.
        app.getContentResolver().insert(FasEntryUri.ENTRY_URI.buildUpon().appendQueryParameter("ignore_notify", "true").build(), values);
        assertTrue(shadowOf(app.getContentResolver()).getNotifiedUris().isEmpty());
        app.getContentResolver().update(FasEntryUri.ENTRY_URI, values, null, null);
        assertFalse(shadowOf(app.getContentResolver()).getNotifiedUris().isEmpty());
    }

    @Test
    public void userSwitchInsertsTheUsersPackages() {
        app.getContentResolver().delete(FasEntryUri.ENTRY_URI, null, null);
        // Switching to user 0 inserts that user's packages, which PerUserPackages reports as the
        // one installed app.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_SWITCHED).putExtra(Intent.EXTRA_USER_HANDLE, 0));
        settle();
        assertEquals(1, rows());
    }

    @Test
    public void chinaTableRestrictsAppsOffTheAllowLists() {
        // The country code has to be CHINA before the fresh FasDatabase and MarsDumpHandler are
        // created. The data clear then rebuilds the table, and the test expects op 70 to read
        // ignored and the row to have mode 1.
        SystemProperties.set("ro.csc.country_code", "CHINA");
        ReflectionHelpers.setStaticField(FasDatabase.class, "instance", null);
        HandlerThread thread = new HandlerThread("china");
        thread.start();
        new MarsDumpHandler(app, thread);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_DATA_CLEARED, Uri.parse("package:" + FasManager.SMART_MANAGER_PACKAGE)));
        settle();
        // The property is cleared right after settle, before the assertions, so it does not stay
        // set for other tests.
        SystemProperties.set("ro.csc.country_code", "");
        assertEquals(AppOpsManager.MODE_IGNORED, app.getSystemService(AppOpsManager.class).checkOpNoThrow(70, 10100, "com.example.app"));
        try (Cursor cursor = app.getContentResolver().query(FasEntryUri.ENTRY_URI, null, "package_name=?", new String[] {"com.example.app"}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getInt(cursor.getColumnIndex("mode")));
        }
    }

    boolean sent(String action) {
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(i.getAction())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void bootVerifiesTheTableAndReportsItComplete() {
        app.getContentResolver().delete(FasEntryUri.ENTRY_URI, null, null);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        settle();
        assertEquals(1, rows());
        // Boot is expected to ask MARS for package info with the extra create and then to send
        // MARS_REQUEST_DB_COMPLETE.
        assertTrue(sentPkgInfo("create") && sent("MARS_REQUEST_DB_COMPLETE"));
        StringWriter out = new StringWriter();
        // The fastable argument makes the dump list the table's rows.
        mars.dump(new PrintWriter(out, true), new String[] {"MARs", "fastable"});
        assertTrue(out.toString(), out.toString().contains("com.example.app"));
    }

    @Test
    public void verifyAndMigrateUris() {
        app.getContentResolver().delete(FasEntryUri.ENTRY_URI, null, null);
        // An update on VERIFY_URI with empty values starts a verify pass, which restores the
        // deleted row of the installed app.
        app.getContentResolver().update(VerifyContract.VERIFY_URI, new ContentValues(), null, null);
        settle();
        assertEquals(1, rows());
        ContentValues mode = new ContentValues();
        mode.put("mode", 1);
        // MigrateForcedAppStandby appended to the provider URI updates the rows matching the
        // selection, here setting mode 1 on one row.
        Uri migrate = Uri.withAppendedPath(ProviderContract.PROVIDER_URI, "MigrateForcedAppStandby");
        assertEquals(1, app.getContentResolver().update(migrate, mode, "package_name=?", new String[] {"com.example.app"}));
    }

    @Test
    public void verifyKeepsOtherUsersRowsOfAStalePackage() {
        // Two rows for a package that is not installed: uid 10200 for user 0, and 1010200, which
        // is user 10 under the 100000 uids per user layout. Verify is expected to drop only the
        // user 0 row.
        for (int uid : new int[] {10200, 1010200}) {
            ContentValues row = new ContentValues();
            row.put("package_name", "com.example.gone");
            row.put("uid", uid);
            FasDatabase.getInstance(app).getWritableDatabase().insert("ForcedAppStandby", null, row);
        }
        app.getContentResolver().update(VerifyContract.VERIFY_URI, new ContentValues(), null, null);
        settle();
        try (Cursor cursor = app.getContentResolver().query(FasEntryUri.ENTRY_URI, null, "package_name=?", new String[] {"com.example.gone"}, null)) {
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals(1010200, cursor.getInt(cursor.getColumnIndex("uid")));
        }
    }

    @Test
    public void reopeningANewerFasDbRebuildsIt() {
        // Version 2 is written to the open database, which is then closed and its singletons
        // cleared. Reopening through the provider is expected to rebuild the table, so the app's
        // row comes back.
        FasDatabase.getInstance(app).getWritableDatabase().setVersion(2);
        FasDatabase.getInstance(app).close();
        for (Class<?> singleton : new Class<?>[] {FasDatabase.class, AppStandbyTable.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        Robolectric.setupContentProvider(FASProvider.class, "com.sec.android.rensarix.fasprovider");
        settle();
        assertEquals(1, rows());
    }

    @Test
    public void removedManagedProfileLosesItsRows() {
        ContentValues row = new ContentValues();
        row.put("package_name", "com.example.work");
        // uid 1010100 is user 10's copy of uid 10100. Removing user 10, added as a managed
        // profile, is expected to delete that row.
        row.put("uid", 1010100);
        FasDatabase.getInstance(app).getWritableDatabase().insert("ForcedAppStandby", null, row);
        shadowOf(app.getSystemService(UserManager.class)).addProfile(0, 10, "work", UserInfo.FLAG_MANAGED_PROFILE);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_REMOVED).putExtra(Intent.EXTRA_USER_HANDLE, 10));
        settle();
        try (Cursor cursor = app.getContentResolver().query(FasEntryUri.ENTRY_URI, null, "uid=1010100", null, null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void powerModeChangeTakesTheSensorSummary() {
        // Five minutes of main-looper time pass before the idle mode change broadcast, and the
        // test then expects MarsDumpHandler to hold a summary.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        app.sendBroadcast(new Intent(PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED));
        settle();
        assertTrue(mars.getSummary() != null);
    }
}
