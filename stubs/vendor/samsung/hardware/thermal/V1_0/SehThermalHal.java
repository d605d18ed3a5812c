// Stands in for the device framework: the in-process vendor thermal HAL behind ISehThermal.getService.
package vendor.samsung.hardware.thermal.V1_0;

import android.hardware.thermal.V1_0.ThermalStatus;
import android.os.IHwBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds one process-wide list of readings and registered callbacks; setTemperatures replaces the
 * readings and sends each callback a copy, dropping any callback that throws RemoteException, and
 * status results only use code 0 or 1.
 */
final class SehThermalHal implements ISehThermal {
    static final SehThermalHal INSTANCE = new SehThermalHal();

    private final List<ISehThermalChangedCallback> callbacks = new CopyOnWriteArrayList<>();
    private volatile ArrayList<SehTemperature> temperatures = new ArrayList<>();

    void setTemperatures(ArrayList<SehTemperature> readings) {
        temperatures = new ArrayList<>(readings);
        for (ISehThermalChangedCallback callback : callbacks) {
            try {
                callback.notifyTemperatures(new ArrayList<>(temperatures));
            } catch (RemoteException e) {
                callbacks.remove(callback);
            }
        }
    }

    @Override
    public void sehGetTemperatures(sehGetTemperaturesCallback callback) {
        callback.onValues(status(0, ""), new ArrayList<>(temperatures));
    }

    @Override
    public ThermalStatus sehRegisterThermalChangedCallback(ISehThermalChangedCallback callback) {
        if (callback == null) {
            return status(1, "null callback");
        }
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
        return status(0, "");
    }

    @Override
    public ThermalStatus sehUnregisterThermalChangedCallback(ISehThermalChangedCallback callback) {
        return callbacks.remove(callback) ? status(0, "") : status(1, "callback not registered");
    }

    @Override
    public boolean linkToDeath(IHwBinder.DeathRecipient recipient, long cookie) {
        // The in-process HAL never dies.
        return true;
    }

    @Override
    public boolean unlinkToDeath(IHwBinder.DeathRecipient recipient) {
        return true;
    }

    private static ThermalStatus status(int code, String message) {
        ThermalStatus status = new ThermalStatus();
        status.code = code;
        status.debugMessage = message;
        return status;
    }
}
