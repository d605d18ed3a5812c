/*
 * Event holding one raw adapter state integer; isOn is true only when that value equals 12.
 */
package bluetooth;

import polling.Event;

public class BluetoothStateEvent implements Event {
    private int state;

    public BluetoothStateEvent(int state) {
        this.state = state;
    }

    public boolean isOn() {
        return state == 12;
    }
}
