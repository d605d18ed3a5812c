/*
 * Turns Bluetooth ACL connect and disconnect broadcasts into NamedFlagEvent values for the polling
 * framework. createFilter selects the two actions, and createEvent maps each received intent to
 * one event.
 */
package bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import polling.BroadcastEventGenerator;

/**
 * Reports a Bluetooth device link: the device name and whether it is now connected.
 */
public class BluetoothDeviceReceiver extends BroadcastEventGenerator {
    @Override
    public String resetForceLog() {
        return BluetoothDeviceReceiver.class.getName();
    }

    @Override
    public IntentFilter createFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        return intentFilter;
    }

    @Override
    public NamedFlagEvent createEvent(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A missing device extra gives a null name instead of an exception.
        String name = device != null ? device.getName() : null;
        // The flag is true only for the connect action, so disconnect gives false.
        return new NamedFlagEvent(name, BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction()));
    }
}
