/*
 * Persists a list of strings in a single-column SQLite table through one shared helper instance.
 * getInstance creates the helper on its first call. loadFoldCounts reads every row back and
 * returns an empty list when the database file is absent. saveFoldCounts replaces all rows within
 * one transaction. Both methods close the database they open and are synchronized on the instance,
 * so a load and a save never overlap.
 */
package app.monitor2;

import app.power.RensarixLog;
import app.power.CarrierFeatures;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteFullException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public class FoldCountDatabase extends SQLiteOpenHelper {

	static FoldCountDatabase instance;

	private static final String tag = FoldCountDatabase.class.getSimpleName();

	/**
	 * The name is built when the class loads. The constructor also uses it to resolve the file
	 * path that foldCountFileExists checks.
	 */
	final static String databaseName = CarrierFeatures.fromXorArray(new int[] {28, 21, 22, 30, 37, 25, 21, 15, 20, 14, 84, 30, 24});
	private String filePath = null;

	public FoldCountDatabase(final Context context, final String databaseName) {
		super(context, databaseName, null, 1);
		filePath = context.getDatabasePath(FoldCountDatabase.databaseName).getAbsolutePath();
	}

	public static synchronized FoldCountDatabase getInstance(final Context context) {
		// The first caller's context is kept, and contexts passed on later calls are ignored once
		// the instance exists.
		if (instance == null) {
			instance = new FoldCountDatabase(context, databaseName);
		}
		return instance;
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		RensarixLog.logDebugTagged(tag, "onCreate::");
		db.execSQL("CREATE TABLE fd_count_table (data TEXT);");
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
	}

	public boolean foldCountFileExists() {
		final File f = new File(filePath);
		RensarixLog.logDebugTagged(tag, "## Fold Count File exist = "+f.exists());
		return f.exists();	
	}
	
	public synchronized ArrayList loadFoldCounts() {
		final ArrayList foldCounts = new ArrayList();

		// if file is not found return empty list.
		if(!foldCountFileExists()){
			return foldCounts;
		}
		
		final SQLiteDatabase readableDatabase = getReadableDatabase();
		final Cursor cursor = readableDatabase.rawQuery("SELECT data FROM fd_count_table", null);
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				foldCounts.add(cursor.getString(0));
				cursor.moveToNext();
			}
			cursor.close();
		}
		readableDatabase.close();
		return foldCounts;
	}

	public synchronized void saveFoldCounts(final ArrayList arraylist) {
		final SQLiteDatabase writableDatabase = getWritableDatabase();
		writableDatabase.beginTransaction();
		try {
			// Delete and insert share one transaction. If the disk fills, setTransactionSuccessful
			// is skipped and endTransaction rolls back, so the earlier rows stay.
			writableDatabase.delete("fd_count_table", null, null);
			final Iterator iterator = arraylist.iterator();
			while (iterator.hasNext()) {
				// A non-String element throws ClassCastException; the finally block still ends the
				// transaction without success and closes the database.
				final String s = (String) iterator.next();
				final ContentValues values = new ContentValues();
				values.put("data", s);
				writableDatabase.insert("fd_count_table", null, values);
			}
			writableDatabase.setTransactionSuccessful();
		} catch (SQLiteFullException e) {
			e.printStackTrace();
		} finally {
			writableDatabase.endTransaction();
			writableDatabase.close();
		}
	}
}
