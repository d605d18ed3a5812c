/*
 * Stores anomaly events, config change history and the current config per key in "anomaly.db",
 * reached through a lazily created singleton. Writes run inside a transaction, and triggers cap
 * anomaly_history at 1000 rows and config_history at 100. Any version change, up or down, drops
 * every user table and recreates the schema, so stored rows do not survive it. dump prints the
 * three tables as text for dumpsys, turning numeric codes into names through AnomalyReasons and
 * ConfigReasons.
 */
package anomaly;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.StatsDimensionsValue;

import app.power.RensarixLog;

import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class AnomalyDatabase extends SQLiteOpenHelper {

    /**
     * Built on the first getInstance call; the Context passed then is the one the helper keeps for
     * all later calls.
     */
    private static AnomalyDatabase instance = null;
    private static final String TAG = AnomalyDatabase.class.getSimpleName();

    private AnomalyDatabase(Context context, String str) {
        // Schema version 2; a file at any other version triggers onUpgrade or onDowngrade, and
        // both rebuild every table.
        super(context, str, null, 2);
    }

    /**
     * Prints each anomaly_history row as a numbered line: time, type name with its code, manual or
     * auto, package, uid, config reason name and dimension text. On success and on any Exception,
     * the cursor and database are closed. Any other Throwable also closes them and is then
     * rethrown.
     */
    private void dumpAnomalyHistory(PrintWriter printWriter) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            String[] strArr = {"time", "anomaly_type", "auto_restriction", "package_name", "uid", "reason", "dimension_value"};
            readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                cursor = readableDatabase.query("anomaly_history", strArr, null, null, null, null, null);
            }
            // A null cursor (no readable database) and a table with no rows both print EMPTY.
            if (cursor == null || cursor.getCount() == 0) {
                printWriter.println(" EMPTY");
            } else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("time");
                int columnIndex2 = cursor.getColumnIndex("anomaly_type");
                int columnIndex3 = cursor.getColumnIndex("auto_restriction");
                int columnIndex4 = cursor.getColumnIndex("package_name");
                int columnIndex5 = cursor.getColumnIndex("uid");
                int columnIndex6 = cursor.getColumnIndex("reason");
                int columnIndex7 = cursor.getColumnIndex("dimension_value");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                int count = 1;
                while (!cursor.isAfterLast()) {
                    int i = cursor.getInt(columnIndex2);
                    int i2 = cursor.getInt(columnIndex6);
                    String string = cursor.getString(columnIndex7);
                    // Stored epoch milliseconds are formatted as yyyy-MM-dd HH:mm:ss in the
                    // default time zone; the US locale keeps the digits ASCII.
                    printWriter.print(count + " [" + simpleDateFormat.format(Long.valueOf(cursor.getLong(columnIndex))) + "]");
                    printWriter.print(" ");
                    // Type codes above 0 print as the mapped name followed by the code, for
                    // example code 3 as name(3); 0 or below prints APP_UPDATED.
                    printWriter.print(i > 0 ? AnomalyReasons.anomalyReasonNames.get(i) + "(" + i + ")" : "APP_UPDATED");
                    printWriter.print(" ");
                    // Any nonzero value reads as auto, which matches the 1/0 encoding written by
                    // insertAnomaly.
                    printWriter.print(cursor.getInt(columnIndex3) == 0 ? "manual" : "auto");
                    printWriter.print(" ");
                    printWriter.print(cursor.getString(columnIndex4));
                    printWriter.print(" ");
                    // uid is an INTEGER column read with getString, so SQLite hands back its text
                    // form.
                    printWriter.print(cursor.getString(columnIndex5));
                    printWriter.print(" ");
                    printWriter.print(ConfigReasons.reasonNames.get(i2));
                    printWriter.print(" ");
                    // A stored null prints as NULL; insertAnomaly itself writes an empty string
                    // when it has no dimensions.
                    if (string == null) {
                        string = "NULL";
                    }
                    printWriter.println(string);
                    cursor.moveToNext();
                    count++;
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Same pattern for config_history: numbered lines of time, key, version and reason, EMPTY when
     * there are no rows, and the same close and rethrow handling.
     */
    private void dumpConfigHistory(PrintWriter printWriter) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            String[] strArr = {"time", "config_key", "config_version", "reason"};
            readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                cursor = readableDatabase.query("config_history", strArr, null, null, null, null, null);
            }
            if (cursor == null || cursor.getCount() == 0) {
                printWriter.println(" EMPTY");
            } else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("time");
                int columnIndex2 = cursor.getColumnIndex("config_key");
                int columnIndex3 = cursor.getColumnIndex("config_version");
                int columnIndex4 = cursor.getColumnIndex("reason");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                int count = 1;
                while (!cursor.isAfterLast()) {
                    printWriter.print(count + " [" + simpleDateFormat.format(Long.valueOf(cursor.getLong(columnIndex))) + "]");
                    printWriter.print(" ");
                    printWriter.print(cursor.getString(columnIndex2));
                    printWriter.print(" ");
                    printWriter.print(cursor.getString(columnIndex3));
                    printWriter.print(" ");
                    printWriter.println(cursor.getString(columnIndex4));
                    cursor.moveToNext();
                    count++;
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * Prints each current_config row as a block: a time header, key, version, then the stored
     * config text. Only a null cursor prints EMPTY. With an empty table, moveToFirst leaves the
     * cursor past the end and the loop prints nothing.
     */
    private void dumpCurrentConfig(PrintWriter printWriter) {
        Cursor cursor = null;
        SQLiteDatabase readableDatabase = null;
        try {
            String[] strArr = {"time", "config_key", "config_version", "config_data"};
            readableDatabase = getReadableDatabase();
            if (readableDatabase != null) {
                cursor = readableDatabase.query("current_config", strArr, null, null, null, null, null);
            }
            if (cursor == null) {
                printWriter.println(" EMPTY");
            } else {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("time");
                int columnIndex2 = cursor.getColumnIndex("config_key");
                int columnIndex3 = cursor.getColumnIndex("config_version");
                int columnIndex4 = cursor.getColumnIndex("config_data");
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                while (!cursor.isAfterLast()) {
                    printWriter.println("*** [" + simpleDateFormat.format(Long.valueOf(cursor.getLong(columnIndex))) + "] ***");
                    printWriter.println("config key : " + cursor.getString(columnIndex2));
                    printWriter.println("config version : " + cursor.getString(columnIndex3));
                    printWriter.println(cursor.getString(columnIndex4));
                    cursor.moveToNext();
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        } catch (Exception e3) {
            e3.printStackTrace();
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                    e4.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e5) {
                    e5.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e6) {
                    e6.printStackTrace();
                }
            }
            if (readableDatabase != null) {
                try {
                    readableDatabase.close();
                } catch (Exception e7) {
                    e7.printStackTrace();
                }
            }
            throw th;
        }
    }

    /**
     * The class lock is taken by both the synchronized static method and the inner block, so
     * concurrent first callers still build only one helper.
     */
    public static synchronized AnomalyDatabase getInstance(Context context) {
        AnomalyDatabase anomalyDatabase;
        synchronized (AnomalyDatabase.class) {
            if (instance == null) {
                instance = new AnomalyDatabase(context, "anomaly.db");
            }
            anomalyDatabase = instance;
        }
        return anomalyDatabase;
    }

    /**
     * Adds one row for time j in epoch ms, type i, auto flag z stored as 1 or 0, package str, uid
     * i2 and reason code i3. The dimensions are stored as their toString text, or as an empty
     * string when null. Pruning and insert share one transaction. Exceptions are printed, and the
     * finally block closes the database.
     */
    public synchronized void insertAnomaly(long j, int i, boolean z, String str, int i2, int i3, StatsDimensionsValue statsDimensionsValue) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        try {
            writableDatabase.beginTransaction();
            // Deletes rows at least 14 days old: 1209600000 ms is 14 × 24 × 3600 × 1000, so j =
            // 1500000000000 gives the cutoff 1498790400000. The quoted value compares numerically
            // because a column declared LONG gets NUMERIC affinity.
            writableDatabase.execSQL("DELETE FROM anomaly_history WHERE time <= '" + (j - 1209600000L) + "';");
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", Long.valueOf(j));
            contentValues.put("anomaly_type", Integer.valueOf(i));
            contentValues.put("auto_restriction", Integer.valueOf(z ? 1 : 0));
            contentValues.put("package_name", str);
            contentValues.put("uid", Integer.valueOf(i2));
            contentValues.put("reason", Integer.valueOf(i3));
            contentValues.put("dimension_value", statsDimensionsValue != null ? statsDimensionsValue.toString() : "");
            writableDatabase.insert("anomaly_history", null, contentValues);
            // Marks the work for commit; endTransaction then commits both the delete and the
            // insert together.
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Appends a config change to config_history (time j, key j2, version i, reason text str)
     * inside a transaction. Exceptions are printed and the database is closed in the finally
     * block.
     */
    public synchronized void insertConfigHistory(long j, long j2, int i, String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        try {
            writableDatabase.beginTransaction();
            writableDatabase.execSQL("DELETE FROM anomaly_history WHERE time <= '" + (j - 1209600000L) + "';");
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", Long.valueOf(j));
            contentValues.put("config_key", Long.valueOf(j2));
            contentValues.put("config_version", Integer.valueOf(i));
            contentValues.put("reason", str);
            writableDatabase.insert("config_history", null, contentValues);
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Keeps one row per config key. It first updates the row whose config_key equals j2, and
     * inserts only when nothing matched. Repeated calls for one key therefore overwrite its time,
     * version and data instead of adding rows.
     */
    public synchronized void updateCurrentConfig(long j, long j2, int i, String str) {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        if (writableDatabase == null) {
            return;
        }
        try {
            writableDatabase.beginTransaction();
            ContentValues contentValues = new ContentValues();
            contentValues.put("time", Long.valueOf(j));
            contentValues.put("config_key", Long.valueOf(j2));
            contentValues.put("config_version", Integer.valueOf(i));
            contentValues.put("config_data", str);
            // The key is bound as a string argument; update returns the number of changed rows,
            // and 0 means the key is new.
            if (writableDatabase.update("current_config", contentValues, "config_key = ? ", new String[]{String.valueOf(j2)}) == 0) {
                writableDatabase.insert("current_config", null, contentValues);
            }
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            writableDatabase.close();
        }
    }

    /**
     * Creates the three tables and two size-capping triggers. The helper calls it when the file is
     * new, and onUpgrade calls it after dropping everything.
     */
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase) {
        RensarixLog.logDebugTagged(TAG, "onCreate::");
        sQLiteDatabase.execSQL("CREATE TABLE anomaly_history" +
                "(time LONG,anomaly_type INTEGER,auto_restriction INTEGER,package_name TEXT,uid INTEGER,reason INTEGER,dimension_value TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE config_history" +
                "(time LONG,config_key LONG,config_version INTEGER,reason TEXT)");
        sQLiteDatabase.execSQL("CREATE TABLE current_config" +
                "(time LONG,config_key LONG,config_version INTEGER,config_data TEXT)");
        // Runs after any insert that leaves more than 1000 rows. It deletes every row whose time
        // is at or before the 1001st newest time; LIMIT 1000,1 skips 1000 rows and takes one. With
        // 1001 rows that removes the oldest row plus any rows sharing its time.
        sQLiteDatabase.execSQL("CREATE TRIGGER anomaly_history_max_row AFTER INSERT ON anomaly_history" +
                " WHEN (SELECT COUNT(*) FROM anomaly_history) > " +
                1000 + " BEGIN DELETE FROM anomaly_history WHERE time <= (" +
                "SELECT time FROM anomaly_history ORDER BY time DESC LIMIT 1000,1" +
                "); END");
        // Same cap for config_history at 100 rows: the 101st newest time and everything at or
        // before it are deleted.
        sQLiteDatabase.execSQL("CREATE TRIGGER config_history_max_row AFTER INSERT ON config_history" +
                " WHEN (SELECT COUNT(*) FROM config_history) > " +
                100 + " BEGIN DELETE FROM config_history WHERE time <= (" +
                "SELECT time FROM config_history ORDER BY time DESC LIMIT 100,1" +
                "); END");
    }

    /**
     * A downgrade from any version is handled like an upgrade, wiping and recreating the schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase sQLiteDatabase, int maxVersion, int minVersion) {
        onUpgrade(sQLiteDatabase, 2, 2);
    }

    /**
     * Collects every table in sqlite_master except android_metadata and sqlite_sequence, drops
     * each one, then recreates the schema with onCreate. The old and new version numbers are never
     * read.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2) {
        ArrayList<String> arrayList = new ArrayList<>();
        Cursor rawQuery = sQLiteDatabase.rawQuery("SELECT * FROM sqlite_master WHERE type=" + '\'' + "table" + "'" + ";", null);
        rawQuery.moveToFirst();
        while (!rawQuery.isAfterLast()) {
            // Column 1 of sqlite_master holds the object's name.
            String string = rawQuery.getString(1);
            if (!string.equals("android_metadata") && !string.equals("sqlite_sequence")) {
                arrayList.add(string);
            }
            rawQuery.moveToNext();
        }
        rawQuery.close();
        for (String str : arrayList) {
            // Bracket quoting lets DROP TABLE accept any stored table name.
            sQLiteDatabase.execSQL("DROP TABLE IF EXISTS [" + str + "]");
        }
        onCreate(sQLiteDatabase);
    }

    /**
     * Writes the dumpsys section: current configs first, then config history, then anomaly
     * history, each under its own header.
     */
    public void dump(PrintWriter printWriter) {
        printWriter.println("\nAnomaly Manager (dumpsys rensarix Anomaly)");
        printWriter.println("[CURRENT CONFIG LIST]");
        dumpCurrentConfig(printWriter);
        printWriter.println("\n[CONFIG LIST]");
        dumpConfigHistory(printWriter);
        printWriter.println("\n[ANOMALY LIST]");
        dumpAnomalyHistory(printWriter);
    }
}
