// Stands in for the device framework: the telephony extension AIDL (raw OEM RIL requests).
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface ISemTelephony extends IInterface {
    String DESCRIPTOR = ISemTelephony.class.getName();

    int invokeOemRilRequestRawForSubscriber(int subId, byte[] request, byte[] response) throws RemoteException;

    abstract class Stub extends Binder implements ISemTelephony {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ISemTelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof ISemTelephony ? (ISemTelephony) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
