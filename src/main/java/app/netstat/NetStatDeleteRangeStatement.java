/*
 * Shared prepared DELETE, owned by NetstatDaoImpl, removing NETSTAT rows whose start_time is below
 * the first placeholder or above the second.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class NetStatDeleteRangeStatement extends SharedSQLiteStatement {
final NetstatDaoImpl owner;

    NetStatDeleteRangeStatement(NetstatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM NETSTAT WHERE start_time < ? OR start_time > ?";
    }
}
