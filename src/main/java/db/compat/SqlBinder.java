package db.compat;

import java.io.Closeable;

/**
 * All indices are 1-based, as in SQLite; SqlStatement passes args[0] at index 1.
 */
public interface SqlBinder extends Closeable {
    void bindString(int index, String s);
    void bindLong(int index, long l);
    void bindDouble(int index, double value);

    /**
     * Binds a byte[] to the given index.
     *
     * @param index   The 1-based index to bind the byte[] at.
     * @param value The byte[] to bind.
     */
    void bindBlob(int index, byte[] value);

    /**
     * Binds a null to the given index.
     *
     * @param index The 1-based index to bind the null at.
     */
    void bindNull(int index);
}
