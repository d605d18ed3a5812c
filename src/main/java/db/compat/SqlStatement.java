/*
 * Holds SQL and an optional argument array. bindTo hands them to bindArgs, which walks the array
 * and dispatches each element by its runtime type to the matching SqlBinder call.
 */
package db.compat;

/**
 * A simple {@link BindableQuery} that holds an SQL string and the arguments to bind to it.
 */
public final class SqlStatement implements BindableQuery {
    private final String sql;
    private final Object[] args;

    public SqlStatement(String sql) {
        // A null array means bindTo binds nothing.
        this(sql, null /* no args */);
    }
    public SqlStatement(String sql, Object[] args) {
        this.sql = sql;
        this.args = args;
    }

    /**
     * Types are checked in this order: null, byte[], floating, integral, String, Boolean. Any
     * other type, such as Character, throws IllegalArgumentException.
     */
    private static void bindArg(SqlBinder binder, int index, Object arg) {
        if (arg == null) {
            binder.bindNull(index);
        }else if(arg instanceof byte[]){
            binder.bindBlob(index, (byte[])arg);
        }else{
            final long l;
            final double d;
            if (arg instanceof Float) {
                // A Float widens to double, so 0.1f binds as 0.10000000149011612.
                d = ((Float) arg).doubleValue();
                binder.bindDouble(index, d);
            } else if (arg instanceof Double) {
                d = ((Double) arg).doubleValue();
                binder.bindDouble(index, d);
            } else if (arg instanceof Long) {
                l = (long) arg;
                binder.bindLong(index, l);
            } else if (arg instanceof Integer) {
                // Integer, Short and Byte all widen to long without loss.
                l = (long) ((int)arg);
                binder.bindLong(index, l);
            } else if (arg instanceof Short) {
                l = (long) ((Short) arg).shortValue();
                binder.bindLong(index, l);
            } else if (arg instanceof Byte) {
                l = (long) ((byte) arg);
                binder.bindLong(index, l);
            } else if (arg instanceof String) {
                final String string = (String) arg;
                binder.bindString(index, string);
            }else if(arg instanceof Boolean){
                // booleans are bound as 1 or 0
                l = (boolean) ((Boolean)arg) ? 1 : 0;
                binder.bindLong(index, l);
            }
            else {
                throw new IllegalArgumentException("Cannot bind " + arg + " at index " + index +
                        " Supported types: null, byte[], float, double, long, int, short, byte," +
                        " string");
            }
        }
    }

    public static void bindArgs(SqlBinder binder, Object[] args) {
        if (args == null) {
            return;
        }
        final int count = args.length;
        // Bind indices are 1-based, so array slot i binds at index i+1; e.g. {"a", 5, null, true}
        // gives bindString(1), bindLong(2, 5), bindNull(3) and bindLong(4, 1).
        for (int i = 0; i < count; i++) {
            final Object arg = args[i];
            bindArg(binder, i + 1, arg);
        }
    }

    @Override
    final public String getSql() {
        return sql;
    }

    @Override
    final public void bindTo(SqlBinder binder) {
        bindArgs(binder, args);
    }
}
