/*
 * Abstract listener base that reports BluetoothStateReceiver's class name as its generator
 * identifier, the same string that receiver returns from resetForceLog.
 */
package bluetooth;

import polling.SimpleEventListener;

public abstract class BluetoothStateEventBase implements SimpleEventListener {
    @Override
    public String getGeneratorIdentifier() {
        return BluetoothStateReceiver.class.getName();
    }
}
