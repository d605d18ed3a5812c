// Stands in for the device framework: the AR state callback AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.samsung.android.vr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IARStateCallbacks extends IInterface {
    String DESCRIPTOR = IARStateCallbacks.class.getName();

    void onARStateChanged(int state, int vendorCode) throws RemoteException;

    abstract class Stub extends Binder implements IARStateCallbacks {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IARStateCallbacks asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IARStateCallbacks ? (IARStateCallbacks) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
