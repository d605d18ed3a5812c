/*
 * Event pairing a telephony network type code with its display label, such as 13 with "4G13".
 */
package app.traffic;

import polling.Event;

public class NetworkType implements Event {
    int type;
    String label;

    public NetworkType(int type, String label) {
        this.type = type;
        this.label = label;
    }

    public int getType() {
        return type;
    }

    public String getLabel() {
        return label;
    }
}
