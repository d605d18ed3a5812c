/*
 * Process-wide singleton SQLite helper that mirrors its tables in memory: a name-to-table
 * registry, a string variable map and a name-to-last-modified-time map. The constructor registers
 * the status table, then the variable table, each registration loading stored rows into those
 * maps, and then hands a DatabaseEventListener to MonitorManager so the maps are written back on
 * shutdown. Package classes reach the private maps through the static accessors below.
 */
package app.storage;

import app.monitor3.MonitorManager;
import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.content.Context;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Slog;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public static final String DATABASE_NAME = CarrierFeatures.fromXorArray(new int[]{9, 22, 15, 29, 29, 19, 9, 18, 37, 9, 14, 27, 14, 9});
    private Map tables;
    private Map variables;
    private TableBase statusTable;
    /**
     * Table name to stored time in milliseconds, filled by StatusTable.load and read when later
     * tables register.
     */
    private Map lastModifiedTimes;

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, 3);
        tables = new HashMap();
        variables = new HashMap();
        lastModifiedTimes = new HashMap();
        statusTable = new StatusTable(this, this);
        // The status table must register first so its load fills lastModifiedTimes before the
        // variable table looks up its own time.
        registerTable(statusTable);
        registerTable(new VariableTable(this, this));
        MonitorManager.getInstance(context).processEvent(new DatabaseEventListener(this));
    }

    static Map getLastModifiedTimes(DatabaseHelper helper) {
        return helper.lastModifiedTimes;
    }

    static Map getTables(DatabaseHelper helper) {
        return helper.tables;
    }

    static TableBase getStatusTable(DatabaseHelper helper) {
        return helper.statusTable;
    }

    static Map getVariables(DatabaseHelper helper) {
        return helper.variables;
    }

    static DatabaseHelper getExistingInstance() {
        return instance;
    }

    public String getVariable(String variableName) {
        return variables.containsKey(variableName) ? (String) variables.get(variableName) : null;
    }

    /**
     * Creates the instance on the first call only; later calls return it and ignore their context
     * argument.
     */
    public static DatabaseHelper getInstance(Context context) {
        if (instance != null) {
            DatabaseHelper databaseHelper = instance;
            return databaseHelper;
        } else {
            instance = new DatabaseHelper(context);
            return instance;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The status table is created here and again in the loop, since it is also in the
        // registry; IF NOT EXISTS makes the repeat harmless. When the database file is new this
        // runs inside registerTable's getWritableDatabase, when only the tables registered so far
        // are in the map.
        statusTable.createTable(db);
        for (Iterator itry = tables.values().iterator(); itry.hasNext(); ) {
            TableBase tableBase = (TableBase) itry.next();
            tableBase.createTable(db);
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        statusTable.upgrade(db, oldVersion, newVersion);
        for (Iterator itry = tables.values().iterator(); itry.hasNext(); ) {
            TableBase tableBase = (TableBase) itry.next();
            tableBase.upgrade(db, oldVersion, newVersion);
        }
    }

    public void registerTable(TableBase tableBase) {
        // A duplicate name is ignored, so the first table registered under a name wins.
        if (this.tables.containsKey(tableBase.getTableName())) {
            return;
        }
        this.tables.put(tableBase.getTableName(), tableBase);
        // Uses the time StatusTable loaded for this name if there is one, otherwise the current
        // time; load may then overwrite it.
        tableBase.lastModifiedTime = this.lastModifiedTimes.containsKey(tableBase.getTableName())
                ? ((Long) this.lastModifiedTimes.get(tableBase.getTableName()))
                    .longValue() : Calendar.getInstance().getTimeInMillis();

        tableBase.prepare();
        SQLiteDatabase db = null;

        try {
            // May trigger onCreate or onUpgrade; if the file cannot be opened the error is logged
            // and the table stays registered without loaded rows.
            db = getWritableDatabase();
        } catch (SQLiteCantOpenDatabaseException e) {
            Slog.e(TAG, null, e);
        }

        if (db != null) {
            try {
                // Both table loads throw when their table is empty, so on a fresh database this
                // path drops and recreates the table, which also resets its time to now.
                tableBase.load(db);
            } catch (Exception e) {
                // unreadable table: recreate it empty
                tableBase.dropTable(db);
                tableBase.createTable(db);
                RensarixLog.logInfoTagged(TAG, "failed fetch in register (" + tableBase.getTableName() + ")");
            } finally {
                db.close();
            }
        }
    }

    public void setVariable(String variableName, String variableValue) {
        // The map ends with the new value either way; changes stay in memory until the shutdown
        // listener persists them.
        if (variables.containsKey(variableName)
                && !((String) variables.get(variableName)).equals(variableValue)) {
            variables.remove(variableName);
        }
        variables.put(variableName, variableValue);
    }
}
