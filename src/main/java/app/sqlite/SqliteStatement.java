/*
 * Wraps a compiled SQLiteStatement. Binding comes from SqliteProgramBinder, and the two execute
 * calls return the number of rows changed by an update or delete, or the new row id from an
 * insert, which is -1 on failure.
 */
package app.sqlite;

import android.database.sqlite.SQLiteStatement;

import db.compat.SupportStatement;

class SqliteStatement extends SqliteProgramBinder implements SupportStatement {
    private final SQLiteStatement statement;

    SqliteStatement(final SQLiteStatement statement) {
        super(statement);
        this.statement = statement;
    }

    @Override
    public int executeUpdateDelete() {
        return this.statement.executeUpdateDelete();
    }

    @Override
    public long executeInsert() {
        return this.statement.executeInsert();
    }
}
