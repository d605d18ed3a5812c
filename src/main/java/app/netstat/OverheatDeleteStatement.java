package app.netstat;

class OverheatDeleteStatement extends d.x_2 {
    final OverheatDaoImpl dao;

    OverheatDeleteStatement(OverheatDaoImpl overheatDaoImpl, androidx.room.F_2 db) {
        super(db);
        this.dao = overheatDaoImpl;
    }

    @Override
    public String d() {
        // Keeps only rows whose start_time lies between the two bounds, both inclusive.
        return "DELETE FROM OVERHEAT WHERE start_time < ? OR start_time > ?";
    }
}
