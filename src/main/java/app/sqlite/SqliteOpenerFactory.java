package app.sqlite;

import db.compat.SupportConfiguration;
import db.compat.SupportOpenFactory;
import db.compat.SupportOpenHelper;

public final class SqliteOpenerFactory implements SupportOpenFactory {
    @Override
    public SupportOpenHelper open(final SupportConfiguration configuration) {
        return new LazyDatabase(configuration.context, configuration.name, configuration.callback,
                configuration.noBackup);
    }
}
