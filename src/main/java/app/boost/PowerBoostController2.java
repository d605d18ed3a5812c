/*
 * Holds a single SemDvfsManager at level 1 whenever nothing blocks it. The constructor creates the
 * manager and registers WakeLockListener2, ThermalStateListener2, ProfileChangeListener2 and
 * RefreshListener with MonitorManager. It then registers PowerStateListener2, whose processEvent
 * result seeds the power-saving flags, and applies the state once. Listeners set the shared flags
 * through the static setters and call updateDvfsState. That method releases the hold when any
 * blocking flag is set, and otherwise re-applies level 1 and acquires.
 */
package app.boost;

import android.content.Context;

import app.monitor3.MonitorManager;
import com.samsung.android.os.SemDvfsManager;
import displayconfig.DisplayConfig;

public class PowerBoostController2 extends BasePolicy {

    /**
     * Static, so every instance uses the Context passed to the most recent constructor.
     */
    private static Context appContext;

    private boolean screenOff = false;
    private boolean cameraActive = false;
    private boolean pidsPresent = false;
    /**
     * Latest foreground package as stored by RefreshListener; empty until the first event.
     */
    private String currentPackage = "";
    private boolean gameProfiled = false;
    private boolean lowPowerBackDataOff = false;
    private boolean minimalBatteryUse = false;
    private SemDvfsManager dvfsManager = null;
    private final int dvfsLevel = 1;

    /**
     * The manager exists before the listeners are registered, so any updateDvfsState call they
     * trigger has a manager to use.
     */
    public PowerBoostController2(Context context) {
        appContext = context;
        createDvfsManager();
        MonitorManager.getInstance(context).processEvent(new WakeLockListener2(this));
        MonitorManager.getInstance(context).processEvent(new ThermalStateListener2(this));
        MonitorManager.getInstance(context).processEvent(new ProfileChangeListener2(this));
        MonitorManager.getInstance(context).processEvent(new RefreshListener(this));
        // A null result leaves lowPowerBackDataOff and minimalBatteryUse at false.
        DisplayConfig displayConfig = (DisplayConfig) MonitorManager.getInstance(appContext).processEvent(new PowerStateListener2(this));
        if (displayConfig != null) {
            lowPowerBackDataOff = displayConfig.isLowPowerBackDataOff();
            minimalBatteryUse = displayConfig.isMinimalBatteryUse();
        }
        updateDvfsState();
    }

    static String getCurrentPackage(PowerBoostController2 controller) {
        return controller.currentPackage;
    }

    static void setCurrentPackage(PowerBoostController2 controller, String currentPackage) {
        controller.currentPackage = currentPackage;
    }

    static void setGameProfiled(PowerBoostController2 controller, boolean gameProfiled) {
        controller.gameProfiled = gameProfiled;
    }

    static void setCameraActive(PowerBoostController2 controller, boolean cameraActive) {
        controller.cameraActive = cameraActive;
    }

    static void setLowPowerBackDataOff(PowerBoostController2 controller, boolean lowPowerBackDataOff) {
        controller.lowPowerBackDataOff = lowPowerBackDataOff;
    }

    static void setScreenOff(PowerBoostController2 controller, boolean screenOff) {
        controller.screenOff = screenOff;
    }

    static void setMinimalBatteryUse(PowerBoostController2 controller, boolean minimalBatteryUse) {
        controller.minimalBatteryUse = minimalBatteryUse;
    }

    static void setPidsPresent(PowerBoostController2 controller, boolean pidsPresent) {
        controller.pidsPresent = pidsPresent;
    }

    static void updateDvfsState(PowerBoostController2 controller) {
        controller.updateDvfsState();
    }

    /**
     * Creates the manager only while the field is null, so it is configured once per instance.
     */
    private void createDvfsManager() {
        if (dvfsManager == null) {
            dvfsManager = SemDvfsManager.createInstance(appContext, "BasePelneRia", 30);
            dvfsManager.setDvfsValue(dvfsLevel);
        }
    }

    /**
     * The six flags are ORed together: any one set releases the hold. Example: pidsPresent true
     * with all others false still releases; clearing it acquires again at level 1.
     */
    private void updateDvfsState() {
        if (screenOff || lowPowerBackDataOff || minimalBatteryUse || cameraActive || pidsPresent || gameProfiled) {
            dvfsManager.release();
        } else {
            dvfsManager.setDvfsValue(dvfsLevel);
            dvfsManager.acquire();
        }
    }
}
