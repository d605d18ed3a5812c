/*
 * Room data-access object over the BATTERY_EVENT_HISTORY table, ordered by update_time. The update
 * and delete methods borrow a shared prepared statement, bind its parameters, run it inside a
 * transaction and release it in finally. The read methods acquire a RoomSQLiteQuery, read the
 * cursor, then close the cursor and release the query. Each method first asserts that it is not
 * inside a suspending transaction. Empty results come back as 0 or as an empty list, not null.
 */
package app.batteryhistory;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BatteryEventDaoImpl implements BatteryEventDao {
	private final RoomDatabase database;
	private final EntityInsertionAdapter insertAdapter;
	private final EntityDeletionOrUpdateAdapter deleteAdapter;
	private final SharedSQLiteStatement insertOrReplaceAdapter;
	private final SharedSQLiteStatement deleteOutsideAdapter;
	private final SharedSQLiteStatement deleteBeforeAdapter;
	private final SharedSQLiteStatement shiftTimeAdapter;

	/**
	 * The statement wrappers are created once per DAO and reused by every call.
	 */
	public BatteryEventDaoImpl(RoomDatabase database) {
		this.database = database;
		this.insertAdapter = new BatteryEventInsertAdapter(this, database);
		this.deleteAdapter = new BatteryEventDeleteAdapter(this, database);
		this.insertOrReplaceAdapter = new BatteryEventInsertAdapter2(this, database);
		this.deleteOutsideAdapter = new BatteryEventDeleteRangeQuery(this, database);
		this.deleteBeforeAdapter = new BatteryEventDeleteBeforeQuery(this, database);
		this.shiftTimeAdapter = new BatteryEventShiftTimeQuery(this, database);
	}

	// No type converters are needed by this DAO.
	public static List getRequiredConverters() {
		return Collections.emptyList();
	}

	/**
	 * Adds time to every row's update_time, so a negative value moves history earlier: rows at
	 * 5000 and 7000 with time -1000 become 4000 and 6000.
	 */
	@Override
	public void shiftUpdateTimes(long time) {
		this.database.assertNotSuspendingTransaction();
		SupportSQLiteStatement stmt = shiftTimeAdapter.acquire();
		stmt.bindLong(1, time);
		database.beginTransaction();

		try {
			stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			// endTransaction runs even when the statement throws, and without
			// setTransactionSuccessful the work is rolled back. release then hands the statement
			// back for reuse.
			database.endTransaction();
			shiftTimeAdapter.release(stmt);
		}
	}

	/**
	 * Keeps only rows where from <= update_time <= to, with both ends inclusive because of NOT
	 * BETWEEN. If from > to, BETWEEN matches nothing, so every row is deleted.
	 */
	@Override
	public void deleteOutside(long from, long to) {
		this.database.assertNotSuspendingTransaction();
		SupportSQLiteStatement stmt = deleteOutsideAdapter.acquire();
		stmt.bindLong(1, from);
		stmt.bindLong(2, to);
		database.beginTransaction();

		try {
			stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			deleteOutsideAdapter.release(stmt);
		}
	}

	@Override
	public int getLastId() {
		// Takes the newest row by update_time, and among equal times the higher id wins. Returns 0
		// when the table is empty.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT id FROM BATTERY_EVENT_HISTORY ORDER BY update_time DESC, id DESC LIMIT 1", 0);
		this.database.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(this.database, query, false, null);

		int lastId;
		try {
			if (cursor.moveToFirst()) {
				lastId = cursor.getInt(0);
				// Returning here still runs the finally block, so the cursor and query are
				// released on both paths.
				return lastId;
			}

			lastId = 0;
		} finally {
			cursor.close();
			query.release();
		}

		return lastId;
	}

	@Override
	public List getEventsBetween(long from, long to) {
		// The range is inclusive and sorted oldest first, so rows stamped exactly at from or to
		// are included.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM BATTERY_EVENT_HISTORY WHERE update_time BETWEEN ? AND ? ORDER BY update_time ASC", 2);
		query.bindLong(1, from);
		query.bindLong(2, to);
		database.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(this.database, query, false, null);

		List result;
		try {
			// Column indexes are looked up once by name, so the loop does not depend on the column
			// order of SELECT *. A missing column throws before any row is read.
			int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
			int timeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "update_time");
			int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_type");
			int valueIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event_value");
			// The list is sized from the row count and stays empty, not null, when nothing
			// matches.
			result = new ArrayList(cursor.getCount());

			while (cursor.moveToNext()) {
				int id = cursor.getInt(idIndex);
				long updateTime = cursor.getLong(timeIndex);
				int eventType = cursor.getInt(typeIndex);
				int eventValue = cursor.getInt(valueIndex);
				BatteryEvent event = new BatteryEvent(id, updateTime, eventType, eventValue);
				result.add(event);
			}
		} finally {
			cursor.close();
			query.release();
		}

		return result;
	}

	/**
	 * Inserts the whole list in one transaction, so a failure on any entity rolls back all of
	 * them.
	 */
	@Override
	public void insertAll(List events) {
		this.database.assertNotSuspendingTransaction();
		this.database.beginTransaction();

		try {
			this.insertAdapter.insert(events);
			this.database.setTransactionSuccessful();
		} finally {
			this.database.endTransaction();
		}
	}

	/**
	 * Removes rows whose update_time is at or before time, inclusive: a time of 1000 also deletes
	 * a row stamped 1000.
	 */
	@Override
	public void deleteBefore(long time) {
		this.database.assertNotSuspendingTransaction();
		SupportSQLiteStatement stmt = deleteBeforeAdapter.acquire();
		stmt.bindLong(1, time);
		database.beginTransaction();

		try {
			stmt.executeUpdateDelete();
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
			deleteBeforeAdapter.release(stmt);
		}
	}

	/**
	 * Returns the update_time at zero-based position offset in ascending time order (LIMIT offset,
	 * 1). It returns 0 when offset is past the end, for example offset 5 on a five-row table.
	 */
	@Override
	public long getTimeAtOffset(int offset) {
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT update_time FROM BATTERY_EVENT_HISTORY ORDER BY update_time ASC LIMIT ?, 1", 1);
		query.bindLong(1, offset);
		this.database.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(this.database, query, false, null);

		long time;
		try {
			if (cursor.moveToFirst()) {
				time = cursor.getLong(0);
				return time;
			}

			time = 0L;
		} finally {
			cursor.close();
			query.release();
		}

		return time;
	}

	@Override
	public int getCount() {
		// COUNT(update_time) counts only rows whose update_time is not NULL.
		RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(update_time) FROM BATTERY_EVENT_HISTORY", 0);
		this.database.assertNotSuspendingTransaction();
		Cursor cursor = DBUtil.query(this.database, query, false, null);

		int count;
		try {
			if (cursor.moveToFirst()) {
				count = cursor.getInt(0);
				return count;
			}

			count = 0;
		} finally {
			cursor.close();
			query.release();
		}

		return count;
	}
}
