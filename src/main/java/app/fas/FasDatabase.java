/*
 * Keeps the SQLite database that holds the ForcedAppStandby table, whose rows describe packages
 * with their uid, mode, reason, disable and doze columns. One instance is created through
 * getInstance. Its constructor opens the database, and on first creation that runs onCreate, which
 * builds the table and queues a rebuild on FasDbManager's handler thread. Per-user work arrives as
 * messages on that thread and runs here: inserting installed packages, deleting a user's uid
 * range, and rebuilding or verifying tables. Row inserts and deletes go through the
 * ContentResolver, and table-level work is delegated to a region-specific FasTableBase store.
 */
package app.fas;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class FasDatabase extends SQLiteOpenHelper {
    /**
     * Set once by getInstance; the Context passed on the first call is the one every later caller
     * gets.
     */
    private static FasDatabase instance;
    private static final String TAG = FasDatabase.class.getSimpleName();
    private Context context;
    private SQLiteDatabase database;
    /**
     * Becomes true in onCreate, so only when the database file was newly created or rebuilt by
     * onUpgrade; it is read and written under this object's lock.
     */
    private boolean ready = false;
    /**
     * Chosen by createStore after the database is opened; if opening failed, the null database is
     * passed through to it.
     */
    public FasTableBase store;

    private FasDatabase(Context context) {
        super(context, "fas.db", null, 1);
        this.context = context;
        // Collaborators get the context before getWritableDatabase runs. A first-time open calls
        // onCreate, which queues work on FasDbManager's handler, and that handler needs the
        // manager's context to reach this class.
        DefaultAppWhitelist.getInstance().setContext(context);
        DozeAllowListManager.getInstance().init(context);
        FasDbManager.getInstance().setContext(context);
        try {
            // On a new database file this call runs onCreate synchronously, before this assignment
            // completes, so onCreate stores the database itself.
            this.database = getWritableDatabase();
        } catch (Exception e) {
            // On failure database stays null and createStore receives null.
            Log.w(TAG, "failed to get writable database e = " + e.toString());
        }
        // Created last. The rebuild queued during onCreate runs on the handler thread, which
        // blocks in the synchronized getInstance until this constructor returns, so store is set
        // by the time removeUser uses it.
        this.store = createStore(context, this.database);
    }

    /**
     * Picks the table implementation by region: ChinaAppStandbyTable when ChinaPolicyUtils reports
     * that region, otherwise AppStandbyTable. Both are obtained through their own getInstance.
     */
    public FasTableBase createStore(Context context, SQLiteDatabase database) {
        if (ChinaPolicyUtils.isChinaRegion()) {
            return ChinaAppStandbyTable.getInstance(context, database);
        }
        return AppStandbyTable.getInstance(context, database);
    }

    /**
     * Prints ForcedAppStandby as fixed-width text under a header. The 11 columns are read by
     * index, so FasEntryUri.PROJECTION must list them in the header's order.
     */
    private void dumpTable(PrintWriter printWriter, String[] strArr) {
        int cursorIndex;
        printWriter.println("\n[MARS]");
        String[] projection = FasEntryUri.PROJECTION;
        Cursor cursor = null;
        try {
            // Queries the database directly rather than through the ContentResolver. If the query
            // throws, including when database is null, only the section title is printed.
            cursor = this.database.query("ForcedAppStandby", projection, null, null, null, null, null);
        } catch (Exception e) {
            Log.e(TAG, "Exception with contentResolver : " + e.getMessage());
            e.printStackTrace();
        }
        if (cursor != null) {
            // cursorIndex first flags whether a cursor exists, and is then reused as the 1-based
            // row number.
            cursorIndex = 1;
        } else {
            cursorIndex = 0;
        }
        if (cursorIndex != 0) {
            String header = String.format("%-40s", new Object[]{"PkgName"});
            String uid = String.format("%-6s", new Object[]{"Uid"});
            String mode = String.format("%-6s", new Object[]{"Mode"});
            String newOrNot = String.format("%-4s", new Object[]{"New"});
            String reason = String.format("%-30s", new Object[]{"Reason"});
            String extras = String.format("%-8s", new Object[]{"Extras"});
            String resetTime = String.format("%-30s", new Object[]{"ResetTime"});
            String packageType = String.format("%-8s", new Object[]{"PkgType"});
            String level = String.format("%-8s", new Object[]{"Level"});
            String disableType = String.format("%-12s", new Object[]{"DisableType"});
            String disableReason = String.format("%-30s", new Object[]{"DisableReason"});
            // Header widths match the per-row formats below, e.g. PkgName is padded to 40
            // characters, so the columns line up. Longer values are not truncated and push later
            // columns to the right.
            printWriter.println(new StringBuilder().append(String.format("%-4s", new Object[]{"ID"})).append(" ").append(header + uid + mode + newOrNot + reason + extras + resetTime + packageType + level + disableType + disableReason).toString());
            cursorIndex = 1;
            while (cursor.moveToNext()) {
                // Rows with a null package name are skipped without consuming a row number, so IDs
                // stay consecutive, e.g. rows A, null, B print as 1 and 2.
                if (cursor.getString(0) != null) {
                    header = String.format("%-40s", new Object[]{cursor.getString(0)});
                    uid = String.format("%-6s", new Object[]{cursor.getString(1)});
                    mode = String.format("%-6s", new Object[]{cursor.getString(2)});
                    newOrNot = String.format("%-4s", new Object[]{cursor.getString(3)});
                    reason = String.format("%-30s", new Object[]{cursor.getString(4)});
                    extras = String.format("%-8s", new Object[]{cursor.getString(5)});
                    resetTime = String.format("%-30s", new Object[]{cursor.getString(6)});
                    packageType = String.format("%-8s", new Object[]{cursor.getString(7)});
                    level = String.format("%-8s", new Object[]{cursor.getString(8)});
                    disableType = String.format("%-12s", new Object[]{cursor.getString(9)});
                    disableReason = String.format("%-30s", new Object[]{cursor.getString(10)});
                    StringBuilder append = new StringBuilder().append(String.format("%-4s", new Object[]{Integer.valueOf(cursorIndex)})).append(" ");
                    String[] strArr2 = new String[]{header, uid, mode, newOrNot, reason, extras, resetTime, packageType, level, disableType, disableReason};
                    int length = strArr2.length;
                    for (int i = 0; i < length; i++) {
                        append.append(strArr2[i]);
                    }
                    cursorIndex++;
                    printWriter.println(append.toString());
                }
            }
            cursor.close();
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance; the context argument
     * is ignored once the instance exists.
     */
    public static synchronized FasDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new FasDatabase(context);
        }
        return instance;
    }

    /**
     * Runs from onCreate after the table is built. It queues message 1 with value 0 at the front
     * of the handler queue, and the handler passes that value to removeUser and so to
     * store.rebuildTable(0).
     */
    private void initTable() {
        Log.d(TAG, "init FAS table");
        if (tableExists("ForcedAppStandby")) {
            Log.i(TAG, "ForcedAppStandby table exist, rebuild it.");
            FasDbManager.getInstance().sendTypeFirst(0);
            return;
        }
        Log.e(TAG, "ForcedAppStandby table does not exist.");
    }

    /**
     * Counts sqlite_master entries of type table with the given name, which is bound as a
     * parameter; any count above 0 means the table exists.
     */
    private boolean tableExists(String tableName) {
        return DatabaseUtils.longForQuery(this.database, "select count(*) from sqlite_master where type='table' and name=?", new String[]{tableName}) > 0;
    }

    /**
     * Drops before creating so that a rebuild always starts from this column set and its defaults;
     * any existing rows are lost.
     */
    private void createTable() {
        Log.d(TAG, "create FAS table");
        this.database.execSQL("DROP TABLE IF EXISTS ForcedAppStandby");
        this.database.execSQL("CREATE TABLE ForcedAppStandby (_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, uid INTEGER DEFAULT 0, mode INTEGER DEFAULT 0, new INTEGER DEFAULT 0, reason TEXT DEFAULT 'default', extras TEXT NOT NULL DEFAULT '0', resetTime TEXT DEFAULT '0', packageType INTEGER DEFAULT 0, level INTEGER DEFAULT 0, disableTime INTEGER DEFAULT -1, disableType INTEGER DEFAULT -1, disableResetTime TEXT DEFAULT '-1', current INTEGER DEFAULT 0, prevCurrent TEXT NOT NULL DEFAULT '0', currCurrent TEXT NOT NULL DEFAULT '0', disableReason TEXT DEFAULT 'default', dozeWhiteListed INTEGER DEFAULT -1)");
    }

    /**
     * Delegates to the store's rebuildTable for the given id; the handler calls this for message
     * 1.
     */
    public void removeUser(int userId) {
        this.store.rebuildTable(userId);
    }

    /**
     * Delegates to the store's verifyTable; the handler calls this for message 2, which
     * startVerifyDelayed schedules.
     */
    public void addUser(int userId) {
        this.store.verifyTable(userId);
    }

    public void dump(final PrintWriter printWriter, final String[] strArr) {
        dumpTable(printWriter, strArr);
    }

    /**
     * ready and setReady share this object's monitor, so a value set on one thread is seen by
     * readers on other threads.
     */
    public synchronized boolean isReady() {
        return this.ready;
    }

    public synchronized void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Schedules a verify 3000 ms later; see startVerifyDelayed for how repeated requests merge.
     */
    public void startVerify(int type) {
        startVerifyDelayed(type, 3000);
    }

    /**
     * Only schedules when the table exists. FasDbManager drops any pending message 2 before
     * posting the new one, so calls close together collapse into one verify, e.g. startVerify at 0
     * s and at 1 s gives a single verify near 4 s with the second call's type.
     */
    public void startVerifyDelayed(int type, int delay) {
        if (tableExists("ForcedAppStandby")) {
            Log.i(TAG, "ForcedAppStandby table exist, so start verify");
            FasDbManager.getInstance().sendTypeDelayed(type, delay);
            return;
        }
        Log.e(TAG, "ERROR : No ForcedAppStandby table, so stop verify");
    }

    /**
     * Called by SQLiteOpenHelper when the file is new, and by onUpgrade after it drops the tables.
     */
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        Log.d(TAG, "onCreate::");
        setReady(true);
        // Stored here because during the constructor's first getWritableDatabase the field is not
        // yet assigned, and createTable and initTable read it.
        this.database = sQLiteDatabase;
        createTable();
        initTable();
    }

    /**
     * Ignores the version numbers. It lists every table in sqlite_master except android_metadata
     * and sqlite_sequence, drops each one, then recreates the schema through onCreate, discarding
     * all rows.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        List<String> arrayList = new ArrayList<>();
        Cursor cursor = sQLiteDatabase.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Column 1 of sqlite_master is the object name.
                String str = cursor.getString(1);
                if (!(str.equals("android_metadata") || str.equals("sqlite_sequence"))) {
                    arrayList.add(str);
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Drops run after the cursor is closed, so the schema is not changed while it is being
        // scanned.
        for (String tableName : arrayList) {
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS " + tableName);
        }
        onCreate(sQLiteDatabase);
    }

    /**
     * Deletes through the ContentResolver every row whose uid lies strictly between userId*100000
     * and (userId+1)*100000, e.g. userId 10 gives 1000000 < uid < 1100000. A failed call is logged
     * and leaves rcvStatus at 0, so only a negative count from the resolver logs the delete error.
     */
    public void deletePackagesOfUser(int userId) {
        int rcvStatus = 0;
        try {
            rcvStatus = this.context.getContentResolver().delete(FasEntryUri.CONTENT_URI, "uid>? AND uid<?", new String[]{Integer.toString(userId * 100000), Integer.toString((userId + 1) * 100000)});
        } catch (Exception e) {
            Log.e(TAG, "Exception with contentResolver : " + e.getMessage());
        }
        if (rcvStatus < 0) {
            Log.e(TAG, "doDeletePkg error!");
        }
    }

    /**
     * Inserts one row through the store directly, bypassing the ContentResolver used by the bulk
     * path.
     */
    public long insertPackage(ContentValues cv) {
        return this.store.insert(cv);
    }

    /**
     * Overrides SQLiteOpenHelper's default, which throws on a downgrade, so a lower version
     * instead drops and rebuilds every table; onUpgrade does not use the version arguments.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgrade(db, 1, 1);
    }

    /**
     * Loads the user's installed packages with flags 4111, passed as given. It bulk-inserts a row
     * for each package that AppOpsHelper does not exempt, storing uid and packageType as strings.
     */
    public void insertPackagesOfUser(int userId) {
        int uid;
        Log.v(TAG, "doInsertPkgAsUserToSMDB userId = " + userId);
        PackageManager pm = this.context.getPackageManager();
        List<PackageInfo> installedPackages = pm.getInstalledPackagesAsUser(4111, userId);
        try {
            // Packages are bulk inserted in groups of up to 100 rows
            List<List<ContentValues>> groupedItems = new ArrayList<>();
            List<ContentValues> group = null;
            int iCount = 0;
            int iGroupIndex = 0;
            for (int i = 0; i < installedPackages.size(); i++) {
                PackageInfo packageInfo = installedPackages.get(i);
                String packageName = packageInfo.packageName;
                uid = AppOpsHelper.getInstance().getUid(packageInfo);
                // Exempt packages add no row but still reach the flush check below, so a final
                // partial group is written even when the last installed package is exempt.
                if (!AppOpsHelper.getInstance().isExempt(this.context, pm, uid, packageName)) {
                    int packageFlags = AppOpsHelper.getInstance().getPackageFlags(this.context, packageInfo);
                    ContentValues cv = new ContentValues();
                    cv.put("package_name", packageName);
                    cv.put("uid", Integer.toString(uid));
                    cv.put("packageType", Integer.toString(packageFlags));
                    // A new group list is started on the first eligible package after each flush,
                    // and iGroupIndex always points at it.
                    if (iCount == 0) {
                        groupedItems.add(new ArrayList<>());
                    }
                    group = groupedItems.get(iGroupIndex);
                    if (group == null) {
                        Log.e(TAG, "Unfortunately error !!!! ");
                        continue;
                    }
                    groupedItems.get(iGroupIndex).add(cv);
                    iCount++;
                }
                // Flushes at 100 rows or at the last installed package, e.g. 250 eligible packages
                // give bulk inserts of 100, 100 and 50.
                if (iCount == 100 || i == installedPackages.size() - 1) {
                    if (group != null) {
                        ContentValues[] cvs = new ContentValues[group.size()];
                        group.toArray(cvs);
                        this.context.getContentResolver().bulkInsert(FasEntryUri.CONTENT_URI, cvs);
                        // Only a full group resets the counter; the last-package flush needs no
                        // reset because the loop ends there.
                        if (iCount == 100) {
                            iCount = 0;
                            iGroupIndex++;
                            // the inserted group must not be inserted again at the end
                            group = null;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the remaining groups, while groups already bulk-inserted stay in
            // the table.
            Log.e(TAG, "Exception on handling DB : " + e.getMessage());
            e.printStackTrace();
        }
    }
}
