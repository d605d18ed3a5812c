/*
 * Implements the FasTableBase hooks for the global policy, keeping one shared table instance whose
 * rows record each package's op mode; inserting and updating rows does not touch app-op state.
 * Exemption uses AppOpsHelper.isExemptUid, and modes come from the live app-op value. The only
 * app-op writes are resetting a restricted mode to allowed in getMode and re-allowing whitelisted
 * packages in removeStale.
 */
package app.fas;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import anomaly.ConfigReasons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AppStandbyTable extends FasTableBase {

    private static AppStandbyTable instance;

    private AppStandbyTable(Context context, SQLiteDatabase db) {
        super(context, db);
    }

    /**
     * Creates the single instance on first call; the context and db passed on later calls are
     * ignored.
     */
    public static synchronized AppStandbyTable getInstance(Context context, SQLiteDatabase db) {
        if (instance == null) {
            instance = new AppStandbyTable(context, db);
        }
        return instance;
    }

    @Override
    protected void insertPackages(List<StandbyEntry> entries) {
        for (StandbyEntry entry : entries) {
            addRecord(entry);
        }
    }

    @Override
    protected void queueInsert(ArrayList<StandbyEntry> result, String pkgName, int uid, int dozeMode ) {
        result.add(new StandbyEntry(pkgName, uid, dozeMode, ConfigReasons.reasonNames.get(0), 0));
    }

    @Override
    protected int getDozeWhiteListed(String pkgName) { return 1;
    }

    @Override
    protected int getMode(int dozeMode, String pkgName, int uid) {
        int mode = AppOpsHelper.getInstance().getOpMode(this.context, uid, pkgName);
        if (mode == 1 /* AppOpsManager.MODE_IGNORED */) {
            Log.d(this.tag, pkgName + " was restricted, but now data is cleared so we reset the status.");
            AppOpsHelper.getInstance().setOpMode(this.context, uid, pkgName, 0);
            mode = 0; // AppOpsManager.MODE_ALLOWED
        }
        return mode;
    }

    @Override
    protected long insertValues(ContentValues values) {
        if (values == null) {
            return -1;
        }

        Integer number = values.getAsInteger("uid");
        int uid = -1;
        if (number != null) {
            uid = number.intValue();
        }
        String pkgName = values.getAsString("package_name");
        if (pkgName == null) {
            pkgName = "";
        }

        if (AppOpsHelper.getInstance().isExemptUid(this.context, uid)) {
            Log.w(this.tag, "insert : ignore " + pkgName + " / " + uid);
            return -1;
        } else  if (hasPackageUid(this.db, pkgName, uid)) {
            Log.e(this.tag, "insert : already has : " + pkgName + " / " + uid);
            return -1;
        } else {
            int mode = AppOpsHelper.getInstance().getOpMode(this.context, uid, pkgName);
            long rowId = insertEntry(values, uid, pkgName, mode, 1);
            Log.d(this.tag, "insert : inserted " + pkgName + " / " + uid + ", rowId = " + rowId);
            return rowId;
        }
    }

    @Override
    protected void removeStale(List<StandbyEntry> stalePackages, int userId) {
        for (StandbyEntry entry : stalePackages) {
            removeRecord(entry);
            if ((entry.packageName != null)
                    && DefaultAppWhitelist.getInstance().isWhitelisted(this.context, entry.packageName)) {
                if (entry.mode == 1 /* AppOpsManager.MODE_IGNORED */) {
                    Log.d(this.tag, "now " + entry.packageName + " is allowed.");
                    AppOpsHelper.getInstance().setOpMode(this.context, entry.uid, entry.packageName, 0);
                }
            }
        }
    }

    @Override
    protected void updateAll(List<StandbyEntry> updateEntry) {
        for (StandbyEntry entry : updateEntry) {
            updateRecord(entry);
        }
    }

    @Override
    protected void applyChanges(HashMap<String, StandbyEntry> stored, ArrayList<StandbyEntry> updateList,
                                String pkgName, int uid, int dozeMode) {

        StandbyEntry entry = stored.get(pkgName);
        if (dozeMode != entry.mode) {
            int reason = (dozeMode == 1 /* AppOpsManager.MODE_IGNORED */) ? 7 : 13;
            StandbyEntry newEntry = new StandbyEntry(pkgName, uid, dozeMode, ConfigReasons.reasonNames.get(reason), 0);
            updateList.add(newEntry);
        }
    }
}
