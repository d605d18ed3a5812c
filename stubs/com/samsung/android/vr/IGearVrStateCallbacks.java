// Stands in for the device framework: the VR headset state callback AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.samsung.android.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGearVrStateCallbacks extends IInterface {
    String DESCRIPTOR = IGearVrStateCallbacks.class.getName();

    void onGearVrStateChanged(int state, int vendorCode) throws RemoteException;

    abstract class Stub extends Binder implements IGearVrStateCallbacks {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGearVrStateCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IGearVrStateCallbacks ? (IGearVrStateCallbacks) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
