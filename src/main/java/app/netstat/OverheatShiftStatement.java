/*
 * Shared prepared UPDATE adding its two placeholders to start_time and end_time of every OVERHEAT
 * row. OverheatDaoImpl.shiftTimes binds the same value to both.
 */
package app.netstat;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

class OverheatShiftStatement extends SharedSQLiteStatement {
    final OverheatDaoImpl owner;

    OverheatShiftStatement(OverheatDaoImpl owner, RoomDatabase database) {
        super(database);
        this.owner = owner;
    }

    @Override
    public String createQuery() {
        return "UPDATE OVERHEAT SET start_time = start_time + ?, end_time = end_time + ?";
    }
}
