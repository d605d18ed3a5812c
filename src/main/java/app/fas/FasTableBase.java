/*
 * Keeps the ForcedAppStandby SQLite table in step with the apps installed for each profile of the
 * current user. It can wipe and refill the table (rebuildTable) or diff it against installed
 * packages (verifyTable). Both walk the UserManager profiles, list each profile's packages, skip
 * exempt ones through AppOpsHelper, and leave per-package mode, doze flag and insert, update or
 * remove policy to subclasses through the abstract hooks. Afterwards they notify a provider URI so
 * observers refresh, and they broadcast MARS_REQUEST_PKG_INFO to the current user. AppOpsHelper's
 * launcher-activity cache is loaded before each user's pass and is always cleared in a finally
 * block.
 */
package app.fas;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.UserHandle;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import com.samsung.android.sdhms.SemAppRestrictionManager;

import anomaly.ConfigReasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FasTableBase {

    protected Context context;
    protected SQLiteDatabase db;
    /**
     * Per-instance latch: MARS_REQUEST_DB_COMPLETE goes out only on the first verifyTable call of
     * this object's lifetime.
     */
    private boolean dbCompleteSent;
    String tag;
    SemAppRestrictionManager restrictionManager;

    public FasTableBase(Context context, SQLiteDatabase database) {
        this.tag = "FASModel";
        this.dbCompleteSent = false;
        this.db = database;
        this.context = context;
        // The tag gets a region suffix, giving "FASModelCHN" or "FASModelGlobal", so log lines
        // show which region policy built them.
        tag = tag + (ChinaPolicyUtils.isChinaRegion() ? "CHN" : "Global");
        restrictionManager = new SemAppRestrictionManager();
    }

    /**
     * Counts ForcedAppStandby rows matching the where clause. Any exception is logged and the
     * count stays 0, so callers see a failed query as "no such row". The cursor is closed on both
     * the normal and the throwing path.
     */
    private int countRows(SQLiteDatabase database, String whereClause, String[] whereArgs) {
        int count = 0;
        try {
            Cursor cursor = database.query("ForcedAppStandby", null, whereClause, whereArgs, null, null, null);
            if (cursor != null) {
                try {
                    if (!cursor.isClosed()) {
                        count = cursor.getCount();
                    }
                } catch (Throwable th) {
                    try {
                        cursor.close();
                    } catch (Throwable closeEx) {
                        th.addSuppressed(closeEx);
                    }
                    throw th;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(tag, "error : " + e.toString());
        }
        return count;
    }

    /**
     * The extra is added only when its name is non-empty, so passing null, as the DB-complete
     * broadcast does, sends a bare action.
     */
    private void sendBroadcast(String action, String mars_extra, String value) {
        Intent intent = new Intent(action);
        if (!TextUtils.isEmpty(mars_extra)) {
            intent.putExtra(mars_extra, value);
        }
        // -2 is the current user
        context.sendBroadcastAsUser(intent, new UserHandle(-2));
    }

    protected abstract void insertPackages(List<StandbyEntry> list);

    protected abstract void queueInsert(ArrayList<StandbyEntry> arrayList, String str, int i, int i2);

    /**
     * Public entry point that defers entirely to the subclass's insertValues.
     */
    public long insert(ContentValues contentValues) {
        return insertValues(contentValues);
    }

    /**
     * Wipes the whole table and refills it profile by profile. The DELETE commits on its own, and
     * each user's inserts then run in a separate transaction inside rebuildUser. A profile whose
     * package list is null gets no rows. Type 1 notifies the verify URI and any other type
     * notifies the entry URI; the MARS broadcast always carries "init". Finally the shared
     * FasDatabase is marked not ready.
     */
    public void rebuildTable(int type) {

        db.execSQL("DELETE FROM ForcedAppStandby");
        UserManager userManager = (UserManager) context.getSystemService("user");
        for (UserHandle handle : userManager.getUserProfiles()) {
            List<PackageInfo> installedPackagesList = context.getPackageManager().getInstalledPackagesAsUser(0, handle.getIdentifier());
            if (installedPackagesList != null) {
                rebuildUser(handle.getIdentifier(), installedPackagesList, type);
            }
        }
        Uri uri;
        if (type == 1) {
            Log.i(tag, "clear to rebuild");
            uri = VerifyContract.VERIFY_URI;
        } else {
            uri = FasEntryUri.ENTRY_URI;
            Log.i(tag, "normal to rebuild");
        }
        context.getContentResolver().notifyChange(uri, null);
        Log.i(tag, "FASEntry table rebuilding completed. Send intent to Mars : MARS_REQUEST_PKG_INFO");
        sendBroadcast("MARS_REQUEST_PKG_INFO", "MARS_EXTRA", "init");
        Log.i(tag, "ForcedAppStandby table rebuilding completed, migrate it.");
        FasDatabase.getInstance(context).setReady(false);
    }

    /**
     * Diffs the table against installed packages for every profile and adds up the rows each
     * verifyUser queued.
     */
    public void verifyTable(int type) {
        int totalCount = 0;
        UserManager userManager = (UserManager) context.getSystemService("user");
        for (UserHandle handle : userManager.getUserProfiles()) {
            List<PackageInfo> installedPackagesList = context.getPackageManager().getInstalledPackagesAsUser(0, handle.getIdentifier());
            if (installedPackagesList != null) {
                totalCount = totalCount + verifyUser(handle.getIdentifier(), installedPackagesList);
            }
        }
        Log.i(tag, "Verify : " + totalCount + " rows were changedtype = " + type);
        // Observers and MARS are told only when something changed or when type is 4, which forces
        // an update notice. The extra is "init" for type 5, "update" for type 4 and "create"
        // otherwise. Examples: type 3 with 2 changes sends "create"; type 5 with 0 changes sends
        // nothing.
        if (totalCount > 0 || 4 == type) {
            Uri uri = VerifyContract.VERIFY_URI;
            context.getContentResolver().notifyChange(uri, null);
            Log.i(tag, "FASEntry table verification completed. Send intent to Mars : MARS_REQUEST_PKG_INFO");
            String extra = "create";
            if (5 == type) {
                extra = "init";
            } else if (4 == type) {
                extra = "update";
            }
            sendBroadcast("MARS_REQUEST_PKG_INFO", "MARS_EXTRA", extra);
        }
        // Sent once per instance, whether or not anything changed.
        if (!dbCompleteSent) {
            dbCompleteSent = true;
            sendBroadcast("MARS_REQUEST_DB_COMPLETE", null, null);
        }
    }

    protected abstract int getDozeWhiteListed(String packageName);

    // Reads all rows that belong to the given user, keyed by package name
    protected HashMap<String, StandbyEntry> loadAll(int userId) {
        HashMap records = new HashMap();
        Cursor cursor = null;
        try {
            // The query has no where clause. The user filter is applied below through
            // UserHandle.getUserId, which for standard Android uids is uid / 100000; uid 1010123,
            // for instance, belongs to user 10.
            cursor = db.query("ForcedAppStandby", null, null, null, null, null, null);
            if (cursor != null && !cursor.isClosed()) {
                while (true) {
                    if (cursor.isClosed() || !cursor.moveToNext()) {
                        break;
                    }
                    String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                    int mode = cursor.getInt(cursor.getColumnIndex("mode"));
                    int uid = cursor.getInt(cursor.getColumnIndex("uid"));
                    int doze = cursor.getInt(cursor.getColumnIndex("dozeWhiteListed"));
                    String reason = cursor.getString(cursor.getColumnIndex("reason"));
                    if (UserHandle.getUserId(uid) == userId) {
                        // Rows are keyed by package name alone, so if two rows share a name for
                        // the same user the later one read replaces the earlier.
                        records.put(packageName, new StandbyEntry(packageName, uid, mode, reason, doze));
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            Log.e(tag, "error in getFasAllData e=" + e.toString());
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return records;
    }

    protected abstract int getMode(int type, String packageName, int uid);

    /**
     * Matches the package in any user, since only the name is compared.
     */
    protected boolean hasPackage(SQLiteDatabase database, String packageName) {
        return countRows(database, "package_name=?", new String[]{packageName}) > 0;
    }

    /**
     * Narrows the match to one package and uid, which identifies a single user's copy.
     */
    protected boolean hasPackageUid(SQLiteDatabase database, String packageName, int uid) {
        int count = countRows(database, "package_name=? AND uid=?", new String[]{packageName, String.valueOf(uid)});
        if (count > 0) {
            return true;
        }
        return false;
    }

    protected abstract long insertValues(ContentValues contentValues);

    /**
     * The caller's values must already carry package_name and uid; this method adds the rest. The
     * reason is the first configured reason name. Level is 2 only for mode 1, so mode 0 and mode 2
     * both get level 1.
     */
    protected long insertEntry(ContentValues values, int uid, String packageName, int mode, int dozeFlag) {
        values.put("mode", Integer.valueOf(mode));
        values.put("reason", (String) ConfigReasons.reasonNames.get(0));
        values.put("dozeWhiteListed", Integer.valueOf(dozeFlag));
        values.put("packageType", Integer.valueOf(AppOpsHelper.getInstance().getFlagsForPackage(context, uid, packageName)));
        values.put("level", Integer.valueOf((mode != 1) ? 1 : 2));
        return db.insert("ForcedAppStandby", null, values);
    }

    /**
     * Every value is bound as a string. Here level is 1 only for mode 0 (mode 1 or 2 gives level
     * 2). packageType is recomputed from AppOpsHelper for the entry's uid.
     */
    protected void addRecord(StandbyEntry entry) {
        db.execSQL(" INSERT INTO ForcedAppStandby (package_name,uid,mode,reason,level,packageType,dozeWhiteListed) VALUES (?,?,?,?,?,?,?);", new String[]{entry.packageName, Integer.toString(entry.uid), Integer.toString(entry.mode), entry.reason, Integer.toString((entry.mode != 0) ? 2 : 1), Integer.toString(AppOpsHelper.getInstance().getFlagsForPackage(context, entry.uid, entry.packageName)), Integer.toString(entry.dozeWhiteListed)});
        Log.i(tag, "verify added application = " + entry.packageName + " " + entry.uid);
    }

    /**
     * Inserts one row per non-exempt package of a user inside a single transaction. Any exception
     * skips setTransactionSuccessful, so all of that user's inserts roll back while the table
     * stays empty for them. The counter counts insert calls, including any that return -1.
     */
    protected void rebuildUser(int userId, List packageList, int type) {
        Log.d(tag, "START User " + userId + ": rebuild for ForcedAppStandby table type = " + type + "size = " + packageList.size());
        int inserted = 0;
        try {
            AppOpsHelper.getInstance().loadLauncherActivities(context, userId);
            PackageManager pm = context.getPackageManager();
            db.beginTransaction();
            Iterator iterator = packageList.iterator();
            while (iterator.hasNext()) {
                PackageInfo info = (PackageInfo) iterator.next();
                String packageName = info.packageName;
                // getUid yields -1 when applicationInfo is missing, and that value is stored
                // as-is.
                int uid = getUid(info);
                Log.e(tag, "rebuild : package = " + packageName);
                if (AppOpsHelper.getInstance().isExempt(context, pm, uid, packageName)) {
                    Log.i(tag, "[DC Anomaly]rebuild hide : " + packageName);
                } else {
                    int doze = getDozeWhiteListed(packageName);
                    // Mode and doze flag come from the subclass. type is passed through so
                    // subclasses can pick a default per rebuild kind.
                    int mode = getMode(type, packageName, uid);
                    ContentValues values = new ContentValues();
                    values.put("package_name", packageName);
                    values.put("uid", Integer.valueOf(uid));
                    values.put("mode", Integer.valueOf(mode));
                    values.put("reason", (String) ConfigReasons.reasonNames.get(0));
                    values.put("dozeWhiteListed", Integer.valueOf(doze));
                    values.put("packageType", Integer.valueOf(AppOpsHelper.getInstance().getPackageFlags(context, info)));
                    values.put("level", Integer.valueOf((mode != 1) ? 1 : 2));
                    long rowId = db.insert("ForcedAppStandby", null, values);
                    Log.d(tag, "rebuild : inserted " + packageName + " / " + uid + ", rowId = " + rowId);
                    inserted++;
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(tag, "exception e = " + e.toString());
        } finally {
            db.endTransaction();
            AppOpsHelper.getInstance().clearLauncherActivities();
        }
        Log.d(tag, "END User " + userId + ": rebuild for ForcedAppStandby table inserted = " + inserted);
    }

    protected abstract void removeStale(List<StandbyEntry> list, int i);

    /**
     * Deletes only the row matching both package and uid, so other users' copies remain.
     */
    protected void removeRecord(StandbyEntry entry) {
        db.execSQL(" DELETE FROM ForcedAppStandby WHERE package_name=? AND uid=?", new String[]{entry.packageName, Integer.toString(entry.uid)});
        Log.i(tag, "verify removed application = " + entry.packageName + " " + entry.uid);
    }

    protected abstract void updateAll(List<StandbyEntry> list);

    protected void updateRecord(StandbyEntry entry) {
        // Besides mode, reason, doze flag and level (1 for mode 0, otherwise 2), every update
        // resets disableReason to "default".
        db.execSQL(" UPDATE ForcedAppStandby SET mode =? , reason =? , dozeWhiteListed =? , level =? , disableReason =? WHERE package_name=?  AND uid=? ;", new String[]{Integer.toString(entry.mode), entry.reason, Integer.toString(entry.dozeWhiteListed), Integer.toString((entry.mode != 0) ? 2 : 1), "default", entry.packageName, Integer.toString(entry.uid)});
        Log.i(tag, "verify updated application = " + entry.packageName + " " + entry.uid);
    }

    protected abstract void applyChanges(HashMap<String, StandbyEntry> hashMap, ArrayList<StandbyEntry> arrayList, String packageName, int uid, int mode);

    /**
     * Three-way diff for one user. Existing rows are loaded, then each installed non-exempt
     * package is either queued for insert or handed to applyChanges, which decides whether it
     * belongs in the update list. Rows whose package was not seen are queued for removal. Example:
     * the table has A and B, and A and C are installed; C is inserted, A is compared, and B is
     * removed, so the result is 2 if A is unchanged.
     */
    public int verifyUser(int userId, List<PackageInfo> packageList) {
        Log.d(tag, "START User " + userId + " : verification for ForcedAppStandby table");
        Log.i(tag, "verify installedPackagesList.size = " + packageList.size());
        int totalCount = 0;
        HashMap existing = loadAll(userId);
        ArrayList inserts = new ArrayList();
        ArrayList updates = new ArrayList();
        ArrayList removes = new ArrayList();
        ArrayList seenPackages = new ArrayList();

        try {
            AppOpsHelper.getInstance().loadLauncherActivities(context, userId);
            PackageManager pm = context.getPackageManager();
            Iterator iterator = packageList.iterator();
            while (iterator.hasNext()) {
                PackageInfo info = (PackageInfo) iterator.next();
                String packageName = info.packageName;
                int uid = info.applicationInfo.uid;
                if (AppOpsHelper.getInstance().isExempt(context, pm, uid, packageName)) {
                    // Only the log line depends on the name; exempt packages are skipped either
                    // way.
                    if (packageName != null && !packageName.contains(".iqi")) {
                        Log.i(tag, "verify : ignore " + packageName);
                    }
                } else {
                    seenPackages.add(packageName);
                    // The current app-op mode is read live from AppOpsHelper and compared or
                    // stored by the hooks.
                    int mode = AppOpsHelper.getInstance().getOpMode(context, uid, packageName);
                    if (!existing.containsKey(packageName)) {
                        queueInsert(inserts, packageName, uid, mode);
                    } else {
                        applyChanges(existing, updates, packageName, uid, mode);
                    }
                }
            }
            // Rows whose package is no longer installed are removed
            for (Map.Entry entry : (Set<Map.Entry>) existing.entrySet()) {
                String packageName = (String) entry.getKey();
                if (!seenPackages.contains(packageName)) {
                    int uid = ((StandbyEntry) entry.getValue()).uid;
                    int mode = AppOpsHelper.getInstance().getOpMode(context, uid, packageName);
                    // Removal entries carry an empty reason and doze flag 0; removeStale gets the
                    // user id as well.
                    removes.add(new StandbyEntry(packageName, uid, mode, "", 0));
                }
            }
            // Lists are applied in the fixed order inserts, updates, removals. The return value is
            // the number of entries queued, not rows the hooks actually changed. If an exception
            // hits midway, the count so far is returned and already applied batches stay.
            if (!inserts.isEmpty()) {
                totalCount += inserts.size();
                insertPackages(inserts);
            }
            if (!updates.isEmpty()) {
                totalCount += updates.size();
                updateAll(updates);
            }
            if (!removes.isEmpty()) {
                totalCount += removes.size();
                removeStale(removes, userId);
            }

        } catch (Exception e) {
            Log.e(tag, "exception on verify e = " + e.toString());
        } finally {
            AppOpsHelper.getInstance().clearLauncherActivities();
        }

        Log.i(tag, "END User " + userId + " : verification for ForcedAppStandby table");
        return totalCount;
    }

    /**
     * Returns -1 instead of throwing when the PackageInfo or its applicationInfo is null.
     */
    protected int getUid(PackageInfo pi) {
        return (pi == null || pi.applicationInfo == null) ? -1 : pi.applicationInfo.uid;
    }
}
