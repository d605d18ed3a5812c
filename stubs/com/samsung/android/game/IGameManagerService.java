// Stands in for the device framework: the game manager service AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.samsung.android.game;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IGameManagerService extends IInterface {
    String DESCRIPTOR = IGameManagerService.class.getName();

    PkgData getGamePkgDataIncServer(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IGameManagerService {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IGameManagerService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IGameManagerService ? (IGameManagerService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
