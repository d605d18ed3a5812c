/*
 * Event generator that registers a UidObserverCallback in start2. resetForceLog returns the class
 * name that UidObserverBase reports as its identifier.
 */
package app.zalvilia;

import android.app.ActivityManager;
import android.app.IActivityManager;
import android.content.Context;
import android.os.RemoteException;

import polling.EventGenerator;

/**
 * UID Observer.
 */
public class ZalviLia extends EventGenerator {

    private final UidObserverCallback uidObserver = new UidObserverCallback(this);

    @Override
    public String resetForceLog() {
        return ZalviLia.class.getName();
    }

    @Override
    public void start2(Context context) {
        IActivityManager iActivityManager;
        iActivityManager = ActivityManager.getService();
        try {
            // The values 17, -1 and null are passed to registerUidObserver as they stand. A
            // RemoteException only prints its stack trace and leaves no observer registered.
            iActivityManager.registerUidObserver(this.uidObserver, 17, -1, null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
