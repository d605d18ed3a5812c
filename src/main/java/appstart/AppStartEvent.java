/*
 * Event carrying the type and value strings of an app-start broadcast; only value has a getter.
 */
package appstart;

import polling.Event;

public class AppStartEvent implements Event {

    private String type;
    private String value;

    public AppStartEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
