/*
 * Insertion adapter that writes one OverheatRow per INSERT OR ABORT into the OVERHEAT table,
 * binding its four fields to the placeholders in column order.
 */
package app.netstat;

class OverheatInsertAdapter extends androidx.room.EntityInsertionAdapter {
    final OverheatDaoImpl dao;

    OverheatInsertAdapter(OverheatDaoImpl overheatDaoImpl, androidx.room.RoomDatabase db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String createQuery() {
        return "INSERT OR ABORT INTO `OVERHEAT` (`start_time`,`end_time`,`overheat_type`,`overheat_reason`) VALUES (?,?,?,?)";
    }

    @Override
    public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, Object item) {
        // The untyped bind casts to OverheatRow, so an item of any other type throws
        // ClassCastException.
        bind(statement, (OverheatRow) item);
    }

    public void bind(androidx.sqlite.db.SupportSQLiteStatement statement, OverheatRow item) {
        statement.bindLong(1, item.startTime);
        statement.bindLong(2, item.endTime);
        statement.bindLong(3, (long) item.type);
        // A null reason is bound as SQL NULL instead of passing null to bindString.
        if (item.reason == null) {
            statement.bindNull(4);
        } else {
            statement.bindString(4, item.reason);
        }
    }
}
