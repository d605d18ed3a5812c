/*
 * Event that pairs a name with an on/off flag, exposed read-only through getName and isEnabled.
 */
package bluetooth;

import polling.Event;

public class NamedFlagEvent implements Event {
    private String name;
    private boolean enabled;

    public NamedFlagEvent(String name, boolean enabled) {
        this.name = name;
        this.enabled = enabled;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
