package db.compat;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.io.Closeable;
import java.util.List;

/**
 * Database handle used through this package; close() releases it.
 */
public interface SupportDatabase extends Closeable {
    boolean inTransaction();
    /**
     * Runs SQL with no bind arguments.
     */
    Cursor rawQuery(String s);
    void endTransaction();
    boolean isOpen();
    void beginTransaction();
    List getAttachedDbs();
    void setTransactionSuccessful();
    String getPath();
    void execSQL(String sql);
    void disableWriteAheadLogging();
    /**
     * The returned statement is bound through SqlBinder methods before executing.
     */
    SupportStatement compileStatement(String sql);

    boolean isWriteAheadEnabled();

    /**
     * Runs the provided query and returns a {@link Cursor} over the result set.
     *
     * @param query the query to be executed
     * @param cancellationSignal a signal to cancel the operation in progress
     * @return a {@link Cursor} over the result set
     */
    Cursor rawQueryWithSignal(BindableQuery query, CancellationSignal cancellationSignal);
    /**
     * Same as rawQueryWithSignal but takes no cancellation signal.
     */
    Cursor rawQueryBound(BindableQuery query);
}
