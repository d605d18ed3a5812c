// Stands in for the device framework: the vendor thermal HAL. getService answers the one stand-in
// HAL, which reports the readings a run sets with setTemperatures (none until then) and hands each
// new set to the registered callbacks.
package vendor.samsung.hardware.thermal.V1_0;

import android.hardware.thermal.V1_0.ThermalStatus;
import android.os.IHwBinder;
import android.os.RemoteException;

import java.util.ArrayList;

/**
 * Unlike a HIDL interface, this one does not extend IBase, so ping, interfaceChain and asBinder
 * are absent.
 */
public interface ISehThermal {
    static ISehThermal getService() throws RemoteException {
        return SehThermalHal.INSTANCE;
    }

    /** For a run: the HAL's readings from now on; registered callbacks are told of them. */
    static void setTemperatures(ArrayList<SehTemperature> temperatures) {
        SehThermalHal.INSTANCE.setTemperatures(temperatures);
    }

    @FunctionalInterface
    interface sehGetTemperaturesCallback {
        void onValues(ThermalStatus status, ArrayList<SehTemperature> temperatures);
    }

    void sehGetTemperatures(sehGetTemperaturesCallback callback) throws RemoteException;

    ThermalStatus sehRegisterThermalChangedCallback(ISehThermalChangedCallback callback) throws RemoteException;

    ThermalStatus sehUnregisterThermalChangedCallback(ISehThermalChangedCallback callback) throws RemoteException;

    boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) throws RemoteException;

    boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) throws RemoteException;
}
