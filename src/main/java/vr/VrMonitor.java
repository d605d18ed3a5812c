/*
 * Registers VrStateCallback with the system vrmanager service in start2, so that VR mode changes
 * become VrState events on this monitor.
 */
package vr;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.service.vr.IVrManager;

import polling.EventGenerator;

public class VrMonitor extends EventGenerator {
    private final VrStateCallback vrStateCallback = new VrStateCallback(this);

    @Override
    public String resetForceLog() {
        return VrMonitor.class.getName();
    }

    @Override
    public void start2(Context c) {
        // If the vrmanager service is not found, asInterface yields null and nothing is
        // registered. A RemoteException during registration is printed and not rethrown.
        IVrManager mVrManager = IVrManager.Stub.asInterface(ServiceManager.getService("vrmanager"));
        if (mVrManager != null) {
            try {
                mVrManager.registerListener(this.vrStateCallback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
