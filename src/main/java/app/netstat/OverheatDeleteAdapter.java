package app.netstat;

class OverheatDeleteAdapter extends d.g_2 {
    final OverheatDaoImpl dao;

    OverheatDeleteAdapter(OverheatDaoImpl overheatDaoImpl, androidx.room.F_2 db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String d() {
        // Every column must match. Under SQL equality a NULL overheat_reason never matches, so
        // such rows are not deleted.
        return "DELETE FROM `OVERHEAT` WHERE `start_time` = ? AND `end_time` = ? AND `overheat_type` = ? AND `overheat_reason` = ?";
    }
}
