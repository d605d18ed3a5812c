package db.compat;

/**
 * Creates a SupportOpenHelper from a built configuration.
 */
public interface SupportOpenFactory {
    SupportOpenHelper open(DatabaseConfiguration configuration);
}
