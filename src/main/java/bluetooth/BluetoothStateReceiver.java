/*
 * Turns adapter STATE_CHANGED broadcasts into BluetoothStateEvent objects: createFilter subscribes
 * to that one action, and createEvent reads the state extra from each delivered intent. The latest
 * state is also kept in a field that starts at Integer.MIN_VALUE.
 */
package bluetooth;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

public class BluetoothStateReceiver extends BroadcastEventGenerator {
    private int state = Integer.MIN_VALUE;

    @Override
    public String resetForceLog() {
        return BluetoothStateReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
        return intentFilter;
    }

    @Override
    public BluetoothStateEvent createEvent(Context context, Intent intent) {
        // A missing extra becomes Integer.MIN_VALUE, which makes isOn false on the event.
        state = intent.getIntExtra("android.bluetooth.adapter.extra.STATE", Integer.MIN_VALUE);
        return new BluetoothStateEvent(state);
    }
}
