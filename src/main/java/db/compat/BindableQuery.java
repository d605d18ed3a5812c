package db.compat;

/**
 * A query whose SQL may contain bind arguments.
 * For an implementation take a look at {@link SqlStatement}.
 */
public interface BindableQuery {

    /**
     * Returns SQL expression that may contain bind arguments
     *
     * @return sql string
     */
    String getSql();

    /**
     * Binds the arguments to the given binder
     *
     * @param binder argument binder
     */
    void bindTo(SqlBinder binder);
}
