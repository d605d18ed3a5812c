/*
 * Holds two DVFS requests, a steady base boost and a timed touch boost, driven by state flags that
 * registered listeners set through the static setters. The constructor creates both requests,
 * registers the listeners, seeds charging and inCall from the returned DisplayConfig, and applies
 * the base boost once. Listeners then call requestEldaLix or refreshBaseBoost to re-evaluate the
 * flags.
 */
package app.boost;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import displayconfig.DisplayConfig;

public class DvfsBooster extends BasePolicy {

    /**
     * Static, so each new DvfsBooster overwrites the Context shared by every instance.
     */
    private static Context context = null;
    private boolean keyHeld = false;
    private boolean mediaPlaying = false;
    private boolean gpuBusy = false;
    private String lastEvent = "";
    private boolean suspended = false;
    private boolean charging = false;
    private boolean inCall = false;
    private SemDvfsManager baseBoost = null;
    private SemDvfsManager eldaLix = null;
    /**
     * Values passed to setDvfsValue for the base and touch requests respectively.
     */
    private final int BASE_DVFS_VALUE = 20;
    private final int TOUCH_DVFS_VALUE = 30;
    private final int TOUCH_DURATION_MS = 1500; // 터치 부스팅 유지 시간

    public DvfsBooster(Context c) {
        context = c; // save for later

        initBoosters();

        MonitorManager.getInstance(context).processEvent(new ModeToggleListener(this));
        MonitorManager.getInstance(context).processEvent(new SettingsListener(this));
        MonitorManager.getInstance(context).processEvent(new AppConfigListener(this));
        MonitorManager.getInstance(context).processEvent(new InputStateListener(this));
        MonitorManager.getInstance(context).processEvent(new ScreenStateListener2(this));
        // The processEvent result is cast to DisplayConfig; when it is null, charging and inCall
        // stay false.
        DisplayConfig config = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new ConfigListener3(this));
        if (config != null) {
            charging = config.isLowPowerBackDataOff();
            inCall = config.isMinimalBatteryUse();
        }
        applyBaseBoost(); // Set a good baseline
    }

    // Accessors used by the listeners registered in the constructor
    static String getLastEvent(DvfsBooster booster) {
        return booster.lastEvent;
    }

    static void setLastEvent(DvfsBooster booster, String lastEvent) {
        booster.lastEvent = lastEvent;
    }

    static void setSuspended(DvfsBooster booster, boolean suspended) {
        booster.suspended = suspended;
    }

    static void setMediaPlaying(DvfsBooster booster, boolean mediaPlaying) {
        booster.mediaPlaying = mediaPlaying;
    }

    static void setCharging(DvfsBooster booster, boolean charging) {
        booster.charging = charging;
    }

    static void setKeyHeld(DvfsBooster booster, boolean keyHeld) {
        booster.keyHeld = keyHeld;
    }

    static void setInCall(DvfsBooster booster, boolean inCall) {
        booster.inCall = inCall;
    }

    static void setGpuBusy(DvfsBooster booster, boolean gpuBusy) {
        booster.gpuBusy = gpuBusy;
    }

    static void requestEldaLix(DvfsBooster booster) {
        booster.applyEldaLix();
    }

    static void refreshBaseBoost(DvfsBooster booster) {
        booster.applyBaseBoost();
    }

    /**
     * Each request is created only while still null, so repeated calls leave existing requests and
     * their values untouched.
     */
    private void initBoosters() {
        if (baseBoost == null) {
            baseBoost = SemDvfsManager.createInstance(context, "BasePelneRia", 30);
            baseBoost.setDvfsValue(BASE_DVFS_VALUE);
        }
        if (eldaLix == null) {
            eldaLix = SemDvfsManager.createInstance(context, "TouchPelneRia", 30);
            eldaLix.setDvfsValue(TOUCH_DVFS_VALUE);
        }
    }

    /**
     * Any of keyHeld, charging, inCall, mediaPlaying or gpuBusy suppresses the touch boost;
     * suspended does not.
     */
    private void applyEldaLix() {
        if (keyHeld || charging || inCall || mediaPlaying || gpuBusy) {
            return;
        }

        // Released first and then acquired with the 1500 ms duration, so every call starts a fresh
        // timed request.
        eldaLix.release();
        eldaLix.acquire(TOUCH_DURATION_MS);
    }

    private void applyBaseBoost() {
        // The base boost is also blocked while suspended, and a blocked base boost is actively
        // released rather than left as it was.
        if (keyHeld || charging || inCall || mediaPlaying || gpuBusy || suspended) {
            baseBoost.release();
            return;
        }

        baseBoost.release();
        // Acquired with no duration, unlike the timed touch request.
        baseBoost.acquire();
    }
}
