package app.sqlite;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import db.compat.SupportCallback;

class CorruptionHandler implements DatabaseErrorHandler {
    final SupportCallback callback;
    final DatabaseWrapper[] holders;

    CorruptionHandler(final SupportCallback callback, final DatabaseWrapper[] holders) {
        this.callback = callback;
        this.holders = holders;
    }

    @Override
    public void onCorruption(final SQLiteDatabase database) {
        this.callback.onCorruption(DatabaseHelper.wrapDatabase(this.holders, database));
    }
}
