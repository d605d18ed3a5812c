package app.netstat;

class OverheatInsertAdapter extends d.h_2 {
    final OverheatDaoImpl dao;

    OverheatInsertAdapter(OverheatDaoImpl overheatDaoImpl, androidx.room.F_2 db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String d() {
        // INSERT OR ABORT makes a constraint conflict fail this statement instead of replacing or
        // skipping the row.
        return "INSERT OR ABORT INTO `OVERHEAT` (`start_time`,`end_time`,`overheat_type`,`overheat_reason`) VALUES (?,?,?,?)";
    }

    @Override
    public void g(g.o_2 statement, Object item) {
        bind(statement, (OverheatRow) item);
    }

    /**
     * Bind order must follow the column list above. A null reason goes through its own branch at
     * index 4.
     */
    public void bind(g.o_2 statement, OverheatRow item) {
        statement.h(1, item.startTime);
        statement.h(2, item.endTime);
        statement.h(3, (long) item.type);
        if (item.reason == null) {
            statement.p(4);
        } else {
            statement.d(4, item.reason);
        }
    }
}
