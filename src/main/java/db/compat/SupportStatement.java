package db.compat;

/**
 * Represents a statement which is bound to a database and can be executed.
 * <p/>
 */
public interface SupportStatement extends SqlBinder {
    /**
     * Both methods run the statement with the arguments currently bound.
     */
    int executeUpdateDelete();

    long executeInsert();
}
