// Stands in for the device framework: the vendor thermal HAL's temperature-change callback.
package vendor.samsung.hardware.thermal.V1_0;

import android.os.RemoteException;

import java.util.ArrayList;

public interface ISehThermalChangedCallback {
    void notifyTemperatures(ArrayList<SehTemperature> temperatures) throws RemoteException;

    /**
     * Unlike HIDL's Stub, no HwBinder base.
     */
    abstract class Stub implements ISehThermalChangedCallback {
    }
}
