/*
 * Stores a list of text entries in a single-column SQLite table, one row per entry. getInstance
 * hands out a shared helper. loadRutEntries reads every row, saveRutEntries replaces the whole
 * table with a given list in one transaction, and resetDatabase replaces it with seven placeholder
 * rows. These three are synchronized on the helper and close the database they open.
 * copyDatabaseToProtectedStorage copies the database file from credential-protected to
 * device-protected storage.
 */
package app.power3;

import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

public class RutDatabaseHelper extends SQLiteOpenHelper {

    private static final String logTag = RutDatabaseHelper.class.getSimpleName();

    /**
     * The file name is produced at runtime from this int array; the same value names the helper's
     * database and the file that hasRutFile checks and the copy method copies.
     */
    static final String databaseName = CarrierFeatures.fromXorArray(new int[] {
            0x8, 0x0f, 0x0e, 0x54, 0x1e, 0x18 });
    static RutDatabaseHelper instance = null;

    private String databasePath = null;

    /**
     * The name argument goes to SQLiteOpenHelper, while databasePath is always built from
     * databaseName; the two agree when getInstance constructs the helper.
     */
    public RutDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
        File dbFile = context.getDatabasePath(databaseName);
        databasePath = dbFile.getAbsolutePath();
    }

    /**
     * Synchronized so concurrent first calls create only one helper; the Context from that first
     * call is the one kept by the helper.
     */
    public static synchronized RutDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RutDatabaseHelper(context, databaseName);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        RensarixLog.logDebugTagged(logTag, "onCreate::");
        // This is the version 1 schema and onUpgrade does nothing, so any schema change needs the
        // version raised and upgrade code added.
        db.execSQL("CREATE TABLE rut_table (data TEXT);");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Returns false when the source file is missing or the copy throws; REPLACE_EXISTING
     * overwrites an older copy, and Files.copy fails if the target databases directory does not
     * exist yet.
     */
    public boolean copyDatabaseToProtectedStorage(Context context) {

        Context deviceProtectedStorageContext =
                context.createDeviceProtectedStorageContext();

        String credentialProtectedDbPath =
                context.getDataDir().getAbsolutePath() + "/databases";
        String deviceProtectedDbPath =
                deviceProtectedStorageContext.getDataDir().getAbsolutePath() + "/databases";
        String originalDbPath =
                credentialProtectedDbPath + "/" + databaseName;
        String targetDbPath =
                deviceProtectedDbPath + "/" + databaseName;
        File originalDb = new File(originalDbPath);
        if (!originalDb.exists()) {
            RensarixLog.logInfoTagged(logTag, "database is not exists");
            return false;
        }
        try {
            Files.copy(Paths.get(originalDbPath), Paths.get(targetDbPath),
                    StandardCopyOption.REPLACE_EXISTING);
            RensarixLog.logInfoTagged(logTag, "database: from " + credentialProtectedDbPath
                    + " to " + deviceProtectedDbPath);
            return true;
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized void resetDatabase()
    {
        // The transaction makes the delete and inserts all-or-nothing: on SQLiteFullException it
        // is never marked successful, so endTransaction rolls back and the old rows stay.
        SQLiteDatabase writableDatabase  = getWritableDatabase();
        try {
            writableDatabase.beginTransaction();

            // delete all table entries
            writableDatabase.delete("rut_table", null, null);

            // insert 7 initial entries
            for(int i=0;i<7;i++) {
                ContentValues values = new ContentValues();
                // Each placeholder row is a comma-separated date and two zero values.
                values.put("data", "0001-01-01,0,0");
                writableDatabase.insert("rut_table", null, values);
            }

            writableDatabase.setTransactionSuccessful();
        }
        catch(SQLiteFullException e) {
            e.printStackTrace();
        }
        finally {
            writableDatabase.endTransaction();
            writableDatabase.close();
        }
    }

    /**
     * Checks the file directly instead of opening the database, because opening it through
     * SQLiteOpenHelper would create it and run onCreate.
     */
    public boolean hasRutFile() {
        File rutFile = new File(databasePath);
        boolean rutFileExist = rutFile.exists();
        RensarixLog.logDebugTagged(logTag, "## Rut File exist = " + rutFileExist);
        return rutFile.exists();
    }

    /**
     * Returns a raw list of String values in query order, and returns an empty list without
     * creating the database when the file is absent.
     */
    public synchronized ArrayList loadRutEntries() {
        ArrayList entryList = new ArrayList();
        if (!hasRutFile()) {
            return entryList;
        }
        SQLiteDatabase readableDatabase = getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT data FROM rut_table", null);
        if (cursor != null) {
            // On an empty table moveToFirst leaves the cursor after the last row, so the loop runs
            // zero times.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String value = cursor.getString(0);
                entryList.add(value);
                cursor.moveToNext();
            }
            cursor.close();
        }

        readableDatabase.close();
        return entryList;
    }

    /**
     * Every element must be a String; otherwise the cast throws outside the catch, and the finally
     * block ends the transaction unsuccessfully, rolling back the delete.
     */
    public synchronized void saveRutEntries(ArrayList entryList)
    {
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // delete all entries stored on DB
            writableDatabase.delete("rut_table", null, null);

            // write down all current entries to DB
            for (Object o : entryList) {
                String entry = (String) o;
                ContentValues values = new ContentValues();
                values.put("data", entry);
                writableDatabase.insert("rut_table", null, values);
            }

            writableDatabase.setTransactionSuccessful();
        }
        catch(SQLiteFullException e) {
            e.printStackTrace();
        }
        finally {
            // endTransaction is where the commit is written, so it can also hit a full disk and is
            // caught separately.
            try {
                writableDatabase.endTransaction();
                writableDatabase.close();
            }
            catch(SQLiteFullException e) {
                e.printStackTrace();
            }
        }
    }
}
