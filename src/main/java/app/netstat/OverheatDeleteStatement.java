/*
 * Shared delete statement that drops OVERHEAT rows starting outside a window; rows starting
 * exactly on either bound are kept.
 */
package app.netstat;

class OverheatDeleteStatement extends androidx.room.SharedSQLiteStatement {
    final OverheatDaoImpl dao;

    OverheatDeleteStatement(OverheatDaoImpl overheatDaoImpl, androidx.room.RoomDatabase db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM OVERHEAT WHERE start_time < ? OR start_time > ?";
    }
}
