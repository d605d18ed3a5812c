/*
 * Event pairing a changed setting's name with its string value, which is null when the setting is
 * unset.
 */
package app.jalranix;

import polling.Event;

public class AnomalyConfig implements Event {
    private String key;
    private String value;

    public AnomalyConfig(String key, String str) {
        this.key = key;
        this.value = str;
    }

    public String getKey() {
        return this.key;
    }

    public String getValue() {
        return this.value;
    }
}
