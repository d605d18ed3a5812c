/*
 * Holds a key and value pair exactly as passed, with no parsing or null checks. There are no
 * setters, so both stay as constructed.
 */
package belsanex;

import polling.Event;

/**
 * Carries the type (key) and value extras of one SingleBoostState broadcast.
 */
public class SingleBoostStateEvent implements Event {
    private String key;
    private String value;

    public SingleBoostStateEvent(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
