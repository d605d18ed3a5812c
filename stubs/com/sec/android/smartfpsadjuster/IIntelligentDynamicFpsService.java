// Stands in for the device framework: the dynamic frame-rate service AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.sec.android.smartfpsadjuster;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IIntelligentDynamicFpsService extends IInterface {
    String DESCRIPTOR = IIntelligentDynamicFpsService.class.getName();

    void cameraPolicyStart() throws RemoteException;

    void cameraPolicyChange(int level) throws RemoteException;

    void cameraPolicyStop() throws RemoteException;

    /**
     * Unlike a generated AIDL Stub, this one has no onTransact, so incoming binder transactions
     * never reach these methods.
     */
    abstract class Stub extends Binder implements IIntelligentDynamicFpsService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IIntelligentDynamicFpsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IIntelligentDynamicFpsService ? (IIntelligentDynamicFpsService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
