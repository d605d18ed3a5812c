package app.netstat;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * DAO for the NETSTAT table. Each write binds its values first, runs the statement inside try, and
 * hands the statement back in finally, even when execution throws.
 */
public final class NetstatDaoImpl implements NetStatDao {
    private final androidx.room.F_2 database;
    private final d.g_2 deleteAdapter;
    private final d.x_2 insertStatement;
    private final d.x_2 deleteBetweenStatement;
    private final d.x_2 deleteBeforeStatement;

    public NetstatDaoImpl(androidx.room.F_2 database) {
        this.database = database;
        this.deleteAdapter = new NetStatDeleteStatement(this, database);
        this.insertStatement = new NetStatInsertStatement(this, database);
        this.deleteBetweenStatement = new NetStatDeleteRangeStatement(this, database);
        this.deleteBeforeStatement = new NetStatShiftStatement(this, database);
    }

    @Override
    public void shiftNetStatTimes(long startTime) {
        this.database.d();
        // The same startTime value is bound to both placeholders of this statement.
        g.o_2 statement = this.deleteBeforeStatement.a();
        statement.h(1, startTime);
        statement.h(2, startTime);
        this.database.e();
        try {
            statement.e();
            this.database.A();
        } finally {
            this.database.i();
            this.deleteBeforeStatement.f(statement);
        }
    }

    @Override
    public void deleteNetStatOutsideRange(long startTime, long endTime) {
        this.database.d();
        g.o_2 statement = this.deleteBetweenStatement.a();
        statement.h(1, startTime);
        statement.h(2, endTime);
        this.database.e();
        try {
            statement.e();
            this.database.A();
        } finally {
            this.database.i();
            this.deleteBetweenStatement.f(statement);
        }
    }

    @Override
    public int getLatestNetStatId() {
        // Stays 0 when the table has no rows, so callers get 0 rather than an exception for an
        // empty table.
        int value = 0;
        // Rows that tie on start_time are broken by the larger id, so the same table always gives
        // the same answer.
        androidx.room.G_2 query = androidx.room.G_2.x("SELECT id FROM NETSTAT ORDER BY start_time DESC, id DESC LIMIT 1", 0);
        this.database.d();
        Cursor cursor = f.b_2.b(this.database, query, false, null);
        try {
            if (cursor.moveToFirst()) {
                value = cursor.getInt(0);
            }
            return value;
        } finally {
            cursor.close();
            query.A();
        }
    }

    @Override
    public List getNetStatInRange(long startTime, long endTime) {
        // Both bounds are exclusive: a row starting exactly at startTime or endTime is left out.
        // When nothing matches, the result is an empty list, never null.
        String sql = "SELECT * FROM NETSTAT WHERE start_time > ? AND start_time < ? ORDER BY start_time ASC";
        androidx.room.G_2 query = androidx.room.G_2.x(sql, 2);
        query.h(1, startTime);
        query.h(2, endTime);
        this.database.d();
        Cursor cursor = f.b_2.b(this.database, query, false, null);
        try {
            // Columns are found by name, not by position in SELECT *.
            int startTimeIndex = androidx.room.util.a_2.d(cursor, "start_time");
            int endTimeIndex = androidx.room.util.a_2.d(cursor, "end_time");
            int packageNameIndex = androidx.room.util.a_2.d(cursor, "package_name");
            int uidIndex = androidx.room.util.a_2.d(cursor, "uid");
            int netUsageIndex = androidx.room.util.a_2.d(cursor, "net_usage");
            ArrayList entities = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                NetstatEntity entity = new NetstatEntity();
                entity.startTime = cursor.getLong(startTimeIndex);
                entity.endTime = cursor.getLong(endTimeIndex);
                // A NULL package_name is kept as null instead of being read as a string.
                if (cursor.isNull(packageNameIndex)) {
                    entity.packageName = null;
                } else {
                    entity.packageName = cursor.getString(packageNameIndex);
                }
                entity.uid = cursor.getInt(uidIndex);
                entity.netUsage = cursor.getLong(netUsageIndex);
                entities.add(entity);
            }
            return entities;
        } finally {
            cursor.close();
            query.A();
        }
    }

    @Override
    public void insertNetStat(int id, long startTime, long endTime, String packageName, int uid, long netUsage) {
        this.database.d();
        g.o_2 statement = this.insertStatement.a();
        // The int id and uid go through the same long binder as the times.
        statement.h(1, ((long) id));
        statement.h(2, startTime);
        statement.h(3, endTime);
        // A null packageName takes a separate branch, so index 4 is never bound with a null
        // string.
        if (packageName == null) {
            statement.p(4);
        } else {
            statement.d(4, packageName);
        }

        statement.h(5, ((long) uid));
        statement.h(6, netUsage);
        this.database.e();
        try {
            statement.v();
            this.database.A();
        } finally {
            this.database.i();
            this.insertStatement.f(statement);
        }
    }

    /**
     * Collections.emptyList() is immutable and shared, so callers must not add to it.
     */
    public static List emptyList() {
        return Collections.emptyList();
    }
}
