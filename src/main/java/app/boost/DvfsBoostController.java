/*
 * Holds or releases a single base DVFS handle according to six boolean conditions that listeners
 * supply. The constructor creates the handle and passes each listener to
 * MonitorManager.processEvent. It seeds displayOn and screenBoost from the config returned for
 * DvfsScreenListener, then applies the result once. Each listener stores its flag through a static
 * setter and then calls update, which reruns applyBoost.
 */
package app.boost;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import displayconfig.DisplayConfig;

public class DvfsBoostController extends BasePolicy {
    /**
     * Static and overwritten by each new instance; initDvfs reads it, so it must be set before
     * that call.
     */
    private static Context appContext = null;
    private boolean interacting = false;
    private boolean resumed = false;
    private boolean scrolling = false;
    private String packageName = "";
    private boolean active = false;
    private boolean displayOn = false;
    private boolean screenBoost = false;
    private SemDvfsManager dvfsManager = null;
    private final int boostLevel = 1;

    public DvfsBoostController(Context context) {
        appContext = context;
        initDvfs();
        MonitorManager.getInstance(context).processEvent(new DvfsInteractionListener(this));
        MonitorManager.getInstance(context).processEvent(new DvfsStateListener(this));
        MonitorManager.getInstance(context).processEvent(new DvfsLaunchListener(this));
        MonitorManager.getInstance(context).processEvent(new DvfsRefreshListener(this));
        DisplayConfig displayConfig = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new DvfsScreenListener(this));
        // A null result leaves both flags false until DvfsScreenListener delivers a config.
        if (displayConfig != null) {
            this.displayOn = displayConfig.isLowPowerBackDataOff();
            this.screenBoost = displayConfig.isMinimalBatteryUse();
        }
        applyBoost();
    }

    /**
     * The listeners' only way to apply a state change; the setters alone never touch the handle.
     */
    static void update(DvfsBoostController dvfsBoostController) {
        dvfsBoostController.applyBoost();
    }

    static void setResumed(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.resumed = bl;
    }

    static void setInteracting(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.interacting = bl;
    }

    static void setScrolling(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.scrolling = bl;
    }

    static void setPackageName(DvfsBoostController dvfsBoostController, String string2) {
        dvfsBoostController.packageName = string2;
    }

    static void setActive(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.active = bl;
    }

    static void setDisplayOn(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.displayOn = bl;
    }

    static void setScreenBoost(DvfsBoostController dvfsBoostController, boolean bl) {
        dvfsBoostController.screenBoost = bl;
    }

    static String getPackageName(DvfsBoostController dvfsBoostController) {
        return dvfsBoostController.packageName;
    }

    private void initDvfs() {
        // Created once with value 1, the same value that applyBoost sets again before each
        // acquire.
        if (this.dvfsManager == null) {
            this.dvfsManager = SemDvfsManager.createInstance(appContext, "BasePelneRia", 30);
            this.dvfsManager.setDvfsValue(1);
        }
    }

    // The base boost is held only while no suppressing condition is active.
    private void applyBoost() {
        // Example: a foreground game sets active and the hold is released. When the game leaves
        // and every other flag is false, the next update sets value 1 and acquires again.
        if (this.interacting || this.displayOn || this.screenBoost || this.resumed || this.scrolling || this.active) {
            this.dvfsManager.release();
            return;
        }
        this.dvfsManager.setDvfsValue(1);
        this.dvfsManager.acquire();
    }
}
