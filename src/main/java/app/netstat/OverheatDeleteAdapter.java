/*
 * Shared delete statement that removes OVERHEAT rows whose start time, end time, type and reason
 * all equal the four bound values.
 */
package app.netstat;

class OverheatDeleteAdapter extends androidx.room.SharedSQLiteStatement {
    final OverheatDaoImpl dao;

    OverheatDeleteAdapter(OverheatDaoImpl overheatDaoImpl, androidx.room.RoomDatabase db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String createQuery() {
        return "DELETE FROM `OVERHEAT` WHERE `start_time` = ? AND `end_time` = ? AND `overheat_type` = ? AND `overheat_reason` = ?";
    }
}
