/*
 * Event holding the type and value strings of one broadcast; only the value has a getter.
 */
package belsanex;

import polling.Event;

public class HeavyuserEvent implements Event {
    private String type;
    private String value;

    public HeavyuserEvent(String type, String value) {
        this.type = type;
        this.value = value;
    }

    public String getValue(){
        return this.value;
    }

}
