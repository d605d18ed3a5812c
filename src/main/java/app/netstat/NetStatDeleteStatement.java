/*
 * Shared prepared DELETE of one NETSTAT row, its single placeholder bound to the id;
 * NetstatDaoImpl is its owner.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class NetStatDeleteStatement extends SharedSQLiteStatement {
    final NetstatDaoImpl owner;

    NetStatDeleteStatement(NetstatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `NETSTAT` WHERE `id` = ?";
    }
}
