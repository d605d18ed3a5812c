/*
 * Implements the FasTableBase hooks for the China policy, where each row insert and update is
 * paired with an app-op write so that the stored mode and AppOps match. Defaults come from
 * AutoRunAllowList and DozeAllowListManager: allow-listed or power-save-whitelisted packages get
 * mode 0 and others get 1, and some hooks add or remove whitelist entries as a side effect.
 * verifyUser reconciles a user's installed packages with stored rows, building insert, update and
 * remove lists that it applies in that order.
 */
package app.fas;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.samsung.android.sdhms.SemAppRestrictionManager;

import anomaly.ConfigReasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChinaAppStandbyTable extends FasTableBase {

    private static ChinaAppStandbyTable instance;

    private ChinaAppStandbyTable(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    /**
     * Creates the single instance on first call; arguments passed on later calls are ignored.
     */
    public static synchronized ChinaAppStandbyTable getInstance(Context context, SQLiteDatabase db) {
        if (instance == null) {
            instance = new ChinaAppStandbyTable(context, db);
        }
        return instance;
    }

    @Override
    protected void insertPackages(List<StandbyEntry> entries) {
        for (StandbyEntry entry : entries) {
            addRecord(entry);
            AppOpsHelper.getInstance().applyEntry(this.context, entry);
        }
    }

    @Override
    protected void queueInsert(ArrayList<StandbyEntry> result, String pkgName, int uid, int dozeMode) {
        int mode;
        if (AutoRunAllowList.getInstance(this.context).isInAllowList(pkgName) || DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) {
            Log.i(this.tag, pkgName + " is default AutoRunOn in CHN Policy.");
            mode = 0; // AppOpsManager.MODE_ALLOWED
        } else {
            mode = 1;
        }
        result.add(new StandbyEntry(pkgName, uid, mode, ConfigReasons.reasonNames.get(0), dozeMode));
    }

    @Override
    protected int getDozeWhiteListed(String pkgName) {
        return !DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName) ? 1 : 0;
    }

    @Override
    protected int getMode(int dozeMode, String pkgName, int uid) {
        int checkStatus = 1; // AppOpsManager.MODE_IGNORED by default
        if (dozeMode == 1 && DozeAllowListManager.getInstance().isUserWhitelisted(pkgName)) {
            Log.i(this.tag, "[DC Anomaly]rebuild isPowerSaveUserAddAllowListApp and remove it: " + pkgName);
            DozeAllowListManager.getInstance().removeFromWhitelist(pkgName);
        }
        if (DozeAllowListManager.getInstance().isBuiltIn(pkgName) && !DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) {
            DozeAllowListManager.getInstance().addToWhitelist(pkgName);
        }

        if (AutoRunAllowList.getInstance(this.context).isInAllowList(pkgName)) {
            Log.d(this.tag, pkgName + " is default AutoRunOn in CHN Policy.");
            checkStatus = 0; // 0 : MODE_ALLOWED
        }
        if (DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) { // doze mode white list check
            checkStatus = 0;
        }
        AppOpsHelper.getInstance().setOpMode(this.context, uid, pkgName, checkStatus);
        return checkStatus;
    }

    @Override
    protected long insertValues(ContentValues values) {
        if (values == null) {
            return -1;
        }
        Integer number = values.getAsInteger("uid");
        int uid = -1;
        if (number != null) {
            uid = number;
        }
        String pkgName = values.getAsString("package_name");
        if (pkgName == null) {
            pkgName = "";
        }

        PackageManager pm = this.context.getPackageManager();
        if (AppOpsHelper.getInstance().isExempt(this.context, pm, uid, pkgName)) {
            Log.w(this.tag, "insert ignored : " + uid);
            return -1;
        } else {
            Log.i(this.tag, "goto insert pkg " + pkgName);
            if (hasPackageUid(this.db, pkgName, uid)) {
                Log.e(this.tag, "duplicated pkg " + pkgName);
                return -1;
            }

            int mode;
            int dozeMode;
            if (AutoRunAllowList.getInstance(this.context).isInAllowList(pkgName)) {
                mode = 0; // AppOpsManager.MODE_ALLOWED
                dozeMode = 1;
            } else {
                // allow built-in
                mode = 1; // AppOpsManager.MODE_IGNORED
                // A built-in package is allowed if it is already whitelisted. If not, it is added
                // to the whitelist and allowed only when no row with its name exists; hasPackage
                // is given only the name, so a built-in package that already has a row but is not
                // whitelisted stays at 1.
                if (DozeAllowListManager.getInstance().isBuiltIn(pkgName)) {
                    if (!DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) { // not in List of battery list, Included if the package new installed.
                        if (!hasPackage(this.db, pkgName)) {
                            // Update only new add package.
                            DozeAllowListManager.getInstance().addToWhitelist(pkgName);
                            mode = 0;
                        }
                    } else {
                        mode = 0;
                    }
                }
                dozeMode = mode;
            }
            // The row and the app-op are written with the same mode, row first.
            long rowId = insertEntry(values, uid, pkgName, mode, dozeMode);

            AppOpsHelper.getInstance().setOpMode(this.context, uid, pkgName, mode);
            Log.d(this.tag, "insert : inserted " + pkgName + " / " + uid + ", rowId = " + rowId);
            return rowId;
        }
    }

    @Override
    protected void removeStale(List<StandbyEntry> stalePackages, int userId) {
        for (StandbyEntry entry : stalePackages) {
            removeRecord(entry);
            if (ChinaPolicyUtils.isPropertyEnabled("chn.autorun")) {
                if (AppOpsHelper.isPackageInstalled(this.context, entry.packageName, userId)) {
                    AppOpsHelper.getInstance().setOpMode(this.context, entry.uid, entry.packageName, 0);
                    Log.i(this.tag, "[Policy change] reset [" + entry.packageName + " - " + entry.uid + "] to " + "AppOpsManager.MODE_ALLOWED");
                }
            }
        }
    }

    @Override
    protected void updateAll(List<StandbyEntry> updateList) {
        for (StandbyEntry entry : updateList) {
            updateRecord(entry);
            AppOpsHelper.getInstance().applyEntry(this.context, entry);
        }
    }

    @Override
    protected void applyChanges(HashMap<String, StandbyEntry> stored, ArrayList<StandbyEntry> updateList,
                                String pkgName, int uid, int dozeMode) {

        int reason;
        int _dozeMode;
        StandbyEntry entry = stored.get(pkgName);
        Log.i(this.tag, "packageName "+pkgName+" dozeMode = "+dozeMode+" appDozeMode "+entry.dozeMode);
        int appMode = AppOpsHelper.getInstance().getOpMode(this.context, uid, pkgName);
        if (entry.dozeMode == 0 && !DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) {
            reason = 1;
            _dozeMode = 1;
        } else if (DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) {
            appMode = 0;
            reason = 1;
            _dozeMode = 0;
        } else if (appMode != entry.mode) {
            reason = 0;
            _dozeMode = -1;
        } else {
            return;
        }

        // Skips when both doze value and mode already match the row, as for a whitelisted row
        // already at mode 0 and doze 0.
        if (entry.dozeMode == _dozeMode && appMode == entry.mode) {
            return;
        }
        // A change that moves the package to mode 0 also lifts a restriction that the restriction
        // manager reports with state 1, before the op is written.
        if (appMode == 0 && (appMode != entry.mode || _dozeMode != entry.dozeMode)) {
            SemAppRestrictionManager.RestrictionInfo info =
                    this.restrictionManager.getRestrictionInfo(0, pkgName, uid);
            if (info != null && info.getState() == 1) {
                this.restrictionManager.restrict(0, 2, true, pkgName, uid);
            }
        }
        AppOpsHelper.getInstance().setOpMode(this.context, uid, pkgName, appMode);

        // Reason index: with reason 1, mode 1 gives 2 and mode 0 gives 9; with reason 0, mode 1
        // gives 7 and mode 0 gives 13.
        int reasonIndex = reason != 0 ? appMode == 1 ? 2 : 9 : appMode == 1 ? 7 : 13;
        StandbyEntry newEntry = new StandbyEntry(pkgName, uid, appMode, ConfigReasons.reasonNames.get(reasonIndex), _dozeMode);
        updateList.add(newEntry);
    }

    @Override
    public int verifyUser(int userId, List<PackageInfo> installedPackages) {
        Log.d(this.tag, "START User "+userId+" : verification for ForcedAppStandby table");
        Log.i(this.tag, "verify installedPackagesList.size = "+installedPackages.size());

        HashMap<String, StandbyEntry> stored = loadAll(userId);
        ArrayList<StandbyEntry> insertList = new ArrayList<>();
        ArrayList<StandbyEntry> updateList = new ArrayList<>();
        ArrayList<StandbyEntry> removeList = new ArrayList<>();
        ArrayList<String> installedPackagesList = new ArrayList<>();

        int totalChanges = 0;

        try {
            // Loads the launcher cache and per-user whitelist that the global isExempt rule reads
            // for this user; the finally block releases both even on error.
            AppOpsHelper.getInstance().loadLauncherActivities(this.context, userId);
            PackageManager pm = this.context.getPackageManager();

            for (PackageInfo packageInfo : installedPackages) {
                String pkgName = packageInfo.packageName;
                int uid = packageInfo.applicationInfo.uid;

                // Exempt packages are neither queued nor listed as installed, so a stored row for
                // a package that has become exempt lands in the remove list.
                if (AppOpsHelper.getInstance().isExempt(this.context, pm, uid, pkgName)) {
                    if (pkgName != null && !pkgName.contains(".iqi")) {
                        Log.i(this.tag, "verify : ignore " + pkgName);
                    }
                    continue;
                }

                installedPackagesList.add(pkgName);

                int dozeMode;
                if (DozeAllowListManager.getInstance().isPowerSaveWhitelisted(pkgName)) {
                    dozeMode = 0;
                } else {
                    dozeMode = 1;
                }
                if (!stored.containsKey(pkgName)) {
                    queueInsert(insertList, pkgName, uid, dozeMode);
                } else {
                    applyChanges(stored, updateList, pkgName, uid, dozeMode);
                }
            }

            // Stored packages missing from the non-exempt installed list are queued for removal
            // with their live op mode, which removeStale then reads.
            Set<String> storedPkgNames = stored.keySet();
            for (String storedPkg : storedPkgNames) {
                if (!installedPackagesList.contains(storedPkg)) {
                    int storedUid = stored.get(storedPkg).uid;
                    int storedMode = AppOpsHelper.getInstance().getOpMode(this.context, storedUid, storedPkg);
                    StandbyEntry entry = new StandbyEntry(storedPkg, storedUid, storedMode, "", 0);
                    removeList.add(entry);
                }
            }

            if (!insertList.isEmpty()) {
                totalChanges = 0 + insertList.size();
                insertPackages(insertList);
            }
            if (!updateList.isEmpty()) {
                totalChanges += updateList.size();
                updateAll(updateList);
            }
            if (!removeList.isEmpty()) {
                totalChanges += removeList.size();
                removeStale(removeList, userId);
            }
        } catch (Exception e) {
            Log.e(this.tag, "exception on verify e = " + e.toString());
        } finally {
            AppOpsHelper.getInstance().clearLauncherActivities();
        }
        Log.i(this.tag, "END User "+userId+" : verification for ForcedAppStandby table");
        return totalChanges;
    }
}
