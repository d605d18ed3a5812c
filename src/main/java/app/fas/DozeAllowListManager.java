/*
 * Wraps the system device idle controller to read and change the power-save whitelist, and keeps a
 * fixed list of built-in package names. getInstance returns one shared instance. init must run
 * first: until it sets deviceIdleController, every query returns false and every add or remove
 * does nothing. Each remote call that throws RemoteException is logged and treated as a negative
 * result.
 */
package app.fas;

import android.content.Context;
import android.os.IDeviceIdleController;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;

public class DozeAllowListManager {
    private static volatile DozeAllowListManager instance = null;
    /**
     * Filled only by init. Calling init twice appends the names again, which leaves isBuiltIn
     * results unchanged.
     */
    private ArrayList builtInWhitelist = new ArrayList();
    /**
     * Null until init runs, and every method checks it before making a remote call.
     */
    private IDeviceIdleController deviceIdleController;

    private DozeAllowListManager() {
    }

    public static synchronized DozeAllowListManager getInstance() {
        DozeAllowListManager dozeAllowListManager;
        synchronized (DozeAllowListManager.class) {
            if (instance == null) {
                instance = new DozeAllowListManager();
            }
            dozeAllowListManager = instance;
        }
        return dozeAllowListManager;
    }

    /**
     * A failed remote call is only logged, so the caller cannot tell whether the package was
     * added.
     */
    public void addToWhitelist(String packgageName) {
        try {
            if (this.deviceIdleController != null) {
                this.deviceIdleController.addPowerSaveWhitelistApp(packgageName);
            }
        } catch (RemoteException e) {
            Log.w("DozeAllowListManager", "Unable to addPowerSaveWhitelistApp", e);
        }
    }

    public void init(Context context) {
        Collections.addAll(this.builtInWhitelist,
                new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.kakao.talk", "com.sds.mysinglesquare", "com.alibaba.android.rimet"});
        // Looks up the binder registered as "deviceidle". If that lookup returns null, asInterface
        // also returns null and the manager stays inert.
        this.deviceIdleController = IDeviceIdleController.Stub.asInterface(ServiceManager.getService("deviceidle"));
    }

    /**
     * Reports only membership in the fixed built-in list and never asks the controller.
     */
    public boolean isBuiltIn(String packgageName) {
        boolean contains;
        synchronized (this.builtInWhitelist) {
            contains = this.builtInWhitelist.contains(packgageName);
        }
        return contains;
    }

    /**
     * Queries the controller directly, so a false result covers both a package that is not
     * whitelisted and a controller that could not be reached.
     */
    public boolean isPowerSaveWhitelisted(String packgageName) {
        try {
            if (this.deviceIdleController != null) {
                return this.deviceIdleController.isPowerSaveWhitelistApp(packgageName);
            }
        } catch (RemoteException e) {
            Log.w("DozeAllowListManager", "Unable to reach IDeviceIdleController", e);
        }
        return false;
    }

    /**
     * Scans the array returned by getUserPowerWhitelist for an exact string match. An unreachable
     * controller or a missing match both give false.
     */
    public boolean isUserWhitelisted(String packgageName) {
        try {
            if (this.deviceIdleController != null) {
                for (String str : this.deviceIdleController.getUserPowerWhitelist()) {
                    if (str.equals(packgageName)) {
                        return true;
                    }
                }
            }
        } catch (RemoteException e) {
            Log.w("DozeAllowListManager", "Unable to reach IDeviceIdleController", e);
        }
        return false;
    }

    /**
     * Mirrors addToWhitelist: failures are logged and otherwise ignored.
     */
    public void removeFromWhitelist(String packgageName) {
        try {
            if (this.deviceIdleController != null) {
                this.deviceIdleController.removePowerSaveWhitelistApp(packgageName);
            }
        } catch (RemoteException e) {
            Log.w("DozeAllowListManager", "Unable to removePowerSaveWhitelistApp", e);
        }
    }
}
