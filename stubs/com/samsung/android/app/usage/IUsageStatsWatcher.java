// Stands in for the device framework: the usage-stats watcher callback AIDL.
// Stub.asInterface answers a local implementation published under the binder (there is no remote
// proxy, so any other binder answers null).
package com.samsung.android.app.usage;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IUsageStatsWatcher extends IInterface {
    String DESCRIPTOR = IUsageStatsWatcher.class.getName();

    void notePauseComponent(ComponentName component, Intent intent, int taskId, int userId) throws RemoteException;

    void noteResumeComponent(ComponentName component, Intent intent, int taskId, int userId) throws RemoteException;

    void noteStopComponent(ComponentName component, Intent intent, int taskId, int userId) throws RemoteException;

    abstract class Stub extends Binder implements IUsageStatsWatcher {
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IUsageStatsWatcher asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IUsageStatsWatcher ? (IUsageStatsWatcher) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
