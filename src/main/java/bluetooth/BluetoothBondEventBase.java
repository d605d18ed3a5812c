/*
 * Abstract base for bond listeners; it returns BluetoothDeviceReceiver's class name as its
 * generator identifier.
 */
package bluetooth;

import polling.SimpleEventListener;

public abstract class BluetoothBondEventBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return BluetoothDeviceReceiver.class.getName();
    }
}
