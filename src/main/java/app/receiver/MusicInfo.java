/*
 * Event holding a music type string; MusicInfoReceiver passes an empty string instead of null.
 */
package app.receiver;

import polling.Event;

public class MusicInfo implements Event {
    private String type;

    public MusicInfo(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
