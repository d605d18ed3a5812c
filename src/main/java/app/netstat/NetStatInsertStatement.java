/*
 * Shared prepared NETSTAT insert whose six placeholders take id, start_time, end_time,
 * package_name, uid and net_usage in that order. A row with an existing id is replaced.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class NetStatInsertStatement extends SharedSQLiteStatement {
    final NetstatDaoImpl owner;

    NetStatInsertStatement(NetstatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO NETSTAT (id, start_time, end_time, package_name, uid,net_usage) VALUES (?, ?, ?,?, ?, ?)";
    }
}
