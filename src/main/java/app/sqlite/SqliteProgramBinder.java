/*
 * Adapts the SqlBinder interface onto an Android SQLiteProgram, forwarding each bind and close
 * call unchanged, so one binding routine can fill both queries and statements. Indexes pass
 * through as given, so they follow SQLiteProgram's numbering, which starts at 1.
 */
package app.sqlite;

import android.database.sqlite.SQLiteProgram;

import db.compat.SqlBinder;

class SqliteProgramBinder implements SqlBinder {
    private final SQLiteProgram program;

    SqliteProgramBinder(final SQLiteProgram program) {
        this.program = program;
    }

    @Override
    public void close() {
        this.program.close();
    }

    @Override
    public void bindString(final int index, final String value) {
        this.program.bindString(index, value);
    }

    @Override
    public void bindDouble(final int index, final double value) {
        this.program.bindDouble(index, value);
    }

    @Override
    public void bindLong(final int index, final long value) {
        this.program.bindLong(index, value);
    }

    @Override
    public void bindBlob(final int index, final byte[] value) {
        this.program.bindBlob(index, value);
    }

    @Override
    public void bindNull(final int index) {
        this.program.bindNull(index);
    }
}
