// Stands in for the device framework: the battery-stats service's callback AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.android.internal.app;

import android.net.NetworkStats;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IBatteryStatsCallback extends IInterface {
    String DESCRIPTOR = IBatteryStatsCallback.class.getName();

    void notifyNetworkStatsUpdated(NetworkStats stats) throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, it overrides no onTransact: binder transactions never reach
     * notifyNetworkStatsUpdated, only direct local calls do.
     */
    abstract class Stub extends Binder implements IBatteryStatsCallback {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IBatteryStatsCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IBatteryStatsCallback ? (IBatteryStatsCallback) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
