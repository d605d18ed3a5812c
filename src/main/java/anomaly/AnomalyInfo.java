/*
 * Parses a statsd subscriber cookie once, at construction, into a fixed anomaly type and an
 * auto-restriction flag.
 */
package anomaly;

import android.util.KeyValueListParser;

/**
 * The anomaly type a statsd alert carries in its subscriber cookie, for example
 * "anomaly_type=4,auto_restriction=true". A cookie that does not parse gives type -1.
 */
public class AnomalyInfo {
    public final Integer id;
    public final Integer code;
    public final boolean restricted;

    public AnomalyInfo(String cookie) {
        KeyValueListParser parser = new KeyValueListParser(',');
        try {
            // setString throws IllegalArgumentException on a malformed cookie.
            parser.setString(cookie);
        } catch (IllegalArgumentException e) {
            // Resetting to null leaves the parser with no keys, so the lookups below fall back to
            // -1 and false.
            parser.setString(null);
        }
        this.id = parser.getInt("anomaly_type", -1);
        // code always equals id; both name the same parsed type.
        this.code = this.id;
        this.restricted = parser.getBoolean("auto_restriction", false);
    }
}
