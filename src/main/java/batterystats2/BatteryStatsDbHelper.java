/*
 * SQLite helper for the battery statistics database, shared through one lazily created instance.
 * onCreate builds three fixed tables. onUpgrade rebuilds the whole schema by dropping every user
 * table and calling onCreate, and onDowngrade reuses it. createPackageTable adds one table per
 * package on demand. copyDatabase checkpoints the write-ahead log and then copies the file into
 * device-protected storage.
 */
package batterystats2;

import app.power.RensarixLog;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class BatteryStatsDbHelper extends SQLiteOpenHelper {
    private static BatteryStatsDbHelper instance;

    private BatteryStatsDbHelper(Context context) {
        // Schema version 26: opening a file stored with any other version runs onUpgrade or
        // onDowngrade, and both discard all stored rows.
        super(context, "sec_batterystats", null, 26);
        // In WAL mode, committed writes can sit in a separate log file, which is why copyDatabase
        // checkpoints before it copies.
        setWriteAheadLoggingEnabled(true);
    }

    /**
     * The first caller's context is kept in the static instance for the life of the process;
     * contexts passed later are ignored.
     */
    public static synchronized BatteryStatsDbHelper getInstance(Context context) {
        BatteryStatsDbHelper batteryStatsDbHelper;
        synchronized (BatteryStatsDbHelper.class) {
            if (instance == null) {
                instance = new BatteryStatsDbHelper(context);
            }
            batteryStatsDbHelper = instance;
        }
        return batteryStatsDbHelper;
    }

    private void createAppListTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE app_list_table(uid TEXT)");
    }

    private void createHighCpuProcessesTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE high_cpu_processes(time LONG,process_name TEXT,percentage DOUBLE,notified_time LONG,action_type TEXT,pid INTEGER,uid INTEGER,meta_data TEXT)");
    }

    private void createAllTable(SQLiteDatabase db) {
        // all is an SQL keyword, so the table name is bracket-quoted here and in the content URI.
        db.execSQL("CREATE TABLE [all](condition INTEGER,start_time LONG,time LONG,power DOUBLE,batterydelta INTEGER,screen_power DOUBLE,batteryuptime LONG,screen_on_time LONG,screen_off_time LONG,screen_on_discharge INTEGER,screen_off_discharge INTEGER)");
    }

    @Override
    public String getDatabaseName() {
        return "sec_batterystats";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createAllTable(db);
        createHighCpuProcessesTable(db);
        createAppListTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Delegates to onUpgrade, which ignores its version arguments, so a downgrade also drops
        // and recreates every table.
        onUpgrade(db, 26, 26);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        List<String> tableNames = new ArrayList<>();
        // Column 1 of sqlite_master is the object name, and the two internal tables are skipped so
        // that only application tables are dropped.
        Cursor c = db.rawQuery("SELECT * FROM sqlite_master WHERE type='table';", null);
        c.moveToFirst();
        while (!c.isAfterLast()) {
            String table = c.getString(1);
            if (!table.equals("android_metadata") && !table.equals("sqlite_sequence")) {
                tableNames.add(table);
            }
            c.moveToNext();
        }
        c.close();
        for (String table2 : tableNames) {
            // The brackets let names such as all, or package names containing dots, be dropped.
            db.execSQL("DROP TABLE IF EXISTS [" + table2 + "]");
        }
        // Per-package tables are not recreated here; they come back only when createPackageTable
        // runs again.
        onCreate(db);
    }

    public boolean copyDatabase(Context context) {
        // The source is the context's default data directory and the destination is the
        // device-protected one; both paths end in databases/sec_batterystats.
        Context deviceContext = context.createDeviceProtectedStorageContext();
        String srcPath = context.getDataDir().getAbsolutePath() + "/databases";
        String destPath = deviceContext.getDataDir().getAbsolutePath() + "/databases";
        String srcFile = srcPath + "/sec_batterystats";
        String destFile = destPath + "/sec_batterystats";
        if (!new File(srcFile).exists()) {
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBHelper", "database is not exists");
            return false;
        }
        try {
            // A FULL checkpoint moves the WAL contents into the main file, so the single file
            // copied below holds the committed data.
            Cursor cp = getWritableDatabase().rawQuery("PRAGMA wal_checkpoint(FULL)", null);
            cp.moveToFirst();
            cp.close();
            // Overwrites any existing destination file; any exception, including a missing
            // destination directory, is printed and yields false.
            Files.copy(Paths.get(srcFile), Paths.get(destFile), StandardCopyOption.REPLACE_EXISTING);
            RensarixLog.logInfoTagged("PowerAnomaly:BatteryStatsDBHelper", "database: from " + srcPath + " to " + destPath);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The package name becomes a bracket-quoted table name, and IF NOT EXISTS makes a repeated
     * call return true without changing anything.
     */
    public boolean createPackageTable(SQLiteDatabase db, String packageName) {
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS [" + packageName + "](app_condition INTEGER,app_state INTEGER,app_start_time LONG,app_time LONG,app_power DOUBLE,cpu_time LONG,wake_time LONG,mobile_active LONG,mobile_packets LONG,wifi_packets LONG,walarm INTEGER,bt_scan INTEGER,gps_time LONG,camera_time LONG,kill_count LONG,audio_time LONG,network_wakeup LONG,sync_time LONG,fg_time LONG,bg_time LONG)");
            return true;
        } catch (SQLException e) {
            RensarixLog.logDebugTagged("PowerAnomaly:BatteryStatsDBHelper", "Table not created for " + packageName + " Exception : " + e.getMessage());
            return false;
        }
    }
}
