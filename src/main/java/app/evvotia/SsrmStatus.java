/*
 * Holds one status name and its boolean value, set only in the constructor;
 * SsrmStatusReceiver.createEvent builds it from broadcast extras.
 */
package app.evvotia;

import polling.Event;

public class SsrmStatus implements Event {
    private String name;
    private boolean value;

    public SsrmStatus(String name, boolean value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return this.name;
    }
    public boolean getValue() {
        return this.value;
    }
}
