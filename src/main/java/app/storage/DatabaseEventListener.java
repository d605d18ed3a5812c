/*
 * Writes every registered table back to the database when a shutdown event arrives. DatabaseHelper
 * creates one in its constructor and hands it to MonitorManager; onEventOccurred casts the event
 * to ShutdownHandler and calls saveAllTables, which persists each table except the status table,
 * then the status table, and closes the database.
 */
package app.storage;

import android.database.sqlite.SQLiteDatabase;

import java.util.Iterator;

import polling.Event;
import shutdown.ShutdownGenerator;
import shutdown.ShutdownHandler;

class DatabaseEventListener extends ShutdownGenerator {
    final DatabaseHelper owner;

    DatabaseEventListener(DatabaseHelper owner) {
        this.owner = owner;
    }

    public void saveAllTables(ShutdownHandler event) {
        SQLiteDatabase db = DatabaseHelper.getExistingInstance().getWritableDatabase();

        if (db != null) {
            Iterator itry = DatabaseHelper.getTables(owner).values().iterator();
            do {
                if (!itry.hasNext()) {
                    break;
                }
                TableBase tableBase = (TableBase) itry.next();
                // Reference comparison skips the status table here so it is not written twice.
                if (DatabaseHelper.getStatusTable(owner) != tableBase) {
                    tableBase.persist(db);
                }
            } while (true);
            // the status table goes last so it records the other tables' final times
            DatabaseHelper.getStatusTable(owner).persist(db);
            db.close();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        saveAllTables((ShutdownHandler) event);
    }
}
