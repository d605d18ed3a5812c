/*
 * Shared prepared UPDATE adding its two placeholders to start_time and end_time of every NETSTAT
 * row. Binding the same offset to both keeps each row's duration.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class NetStatShiftStatement extends SharedSQLiteStatement {
final NetstatDaoImpl owner;

    NetStatShiftStatement(NetstatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "UPDATE NETSTAT SET start_time = start_time + ?, end_time = end_time + ?";
    }
}
