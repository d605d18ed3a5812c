/*
 * Boost controller built on two SemDvfsManager handles: lowBoost, held continuously, and
 * baseBoost, acquired for 1500 ms per runTabBoost call. The constructor creates the handles,
 * registers its listeners with MonitorManager, seeds sipActive, powerSave and boostLevel from the
 * values two registrations return, then applies them. Listeners write flags through the static
 * setters and call refreshDvfsState or runTabBoost; updateDvfsState decides whether lowBoost is
 * held and at what value, and whether baseBoost is released.
 */
package app.boost;

import android.content.Context;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import displayconfig.DisplayConfig;

public class CpuBoostManager extends BasePolicy {

    private boolean disabled = false;
    private boolean inputActive = false;
    private boolean gameMode = false;
    private String currentPackage = "";
    private boolean touchActive = false;
    private int boostLevel = 0;
    private boolean cpuResponsiveSupported = false;
    private boolean lowPower = false;
    private boolean sipActive = false;
    private boolean powerSave = false;

    private SemDvfsManager lowBoost = null;

    /**
     * Static, so each construction overwrites the context shared by all instances.
     */
    private static Context appContext;
    private SemDvfsManager baseBoost;

    /**
     * Every level except touchLevel is 1, so baseBoost ends at value 1 on every path in
     * updateDvfsState.
     */
    private final int idleLevel = 1;
    private final int lowLevel = 1;
    private final int midLevel = 1;
    private final int highLevel = 1;
    private final int touchLevel = 30;

    private final int boostDurationMs = 1500;

    public CpuBoostManager(Context context) {
        appContext = context;
        createDvfsManagers();

        MonitorManager.getInstance(context).processEvent(new ScrollListener(this));
        MonitorManager.getInstance(context).processEvent(new ForegroundListener(this));
        MonitorManager.getInstance(context).processEvent(new ProcessListenerB(this));
        MonitorManager.getInstance(context).processEvent(new InputListenerB(this));
        MonitorManager.getInstance(context).processEvent(new PowerStateListener4(this));
        MonitorManager.getInstance(context).processEvent(new ModeListenerB(this));

        // The returned DisplayConfig seeds sipActive from isLowPowerBackDataOff and powerSave from
        // isMinimalBatteryUse; lowPower stays false until a listener sets it.
        DisplayConfig initialConfig = (DisplayConfig) MonitorManager.getInstance(context).processEvent(new ScreenStateListenerB(this));
        if (initialConfig != null) {
            sipActive = initialConfig.isLowPowerBackDataOff();
            powerSave = initialConfig.isMinimalBatteryUse();
        }

        cpuResponsiveSupported = SemFloatingFeature.getInstance()
                        .getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);
        // Without the feature flag boostLevel stays 0, so lowBoost is held at idleLevel.
        if (cpuResponsiveSupported) {
            ResponsivenessState initialTouch = (ResponsivenessState) MonitorManager.getInstance(context).processEvent(new TouchListener(this));
            if (initialTouch != null) {
                boostLevel = initialTouch.getValue();
            }
        }

        // Applies the seeded flags before any listener event arrives.
        updateDvfsState();
    }

    // Accessors used by the listener classes.
    static String getCurrentPackage(CpuBoostManager owner) {
        return owner.currentPackage;
    }

    /**
     * Setters only store; the new value takes effect on the next refreshDvfsState or runTabBoost.
     */
    static void setCurrentPackage(CpuBoostManager owner, String currentPackage) {
        owner.currentPackage = currentPackage;
    }

    static void setTouchActive(CpuBoostManager owner, boolean touchActive) {
        owner.touchActive = touchActive;
    }

    static void setBoostLevel(CpuBoostManager owner, int boostLevel) {
        owner.boostLevel = boostLevel;
    }

    static void setInputActive(CpuBoostManager owner, boolean inputActive) {
        owner.inputActive = inputActive;
    }

    static void setSipActive(CpuBoostManager owner, boolean sipActive) {
        owner.sipActive = sipActive;
    }

    static void setDisabled(CpuBoostManager owner, boolean disabled) {
        owner.disabled = disabled;
    }

    static void setLowPower(CpuBoostManager owner, boolean lowPower) {
        owner.lowPower = lowPower;
    }

    static void setPowerSave(CpuBoostManager owner, boolean powerSave) {
        owner.powerSave = powerSave;
    }

    static void setGameMode(CpuBoostManager owner, boolean gameMode) {
        owner.gameMode = gameMode;
    }

    static void runTabBoost(CpuBoostManager owner) {
        owner.acquireTabBoost();
    }

    static void refreshDvfsState(CpuBoostManager owner) {
        owner.updateDvfsState();
    }

    /**
     * Null checks make repeat calls keep the existing handles; both start at value 1.
     */
    private void createDvfsManagers() {
        if (lowBoost == null) {
            lowBoost = SemDvfsManager.createInstance(appContext, "BasePelneRia", 1090523139);
            lowBoost.setDvfsValue(idleLevel);
        }

        if (baseBoost == null) {
            baseBoost = SemDvfsManager.createInstance(appContext, "PelneRia", 1090523139);
            baseBoost.setDvfsValue(lowLevel);
        }
    }


    /**
     * Acquires baseBoost for boostDurationMs only when disabled, sipActive, powerSave, inputActive
     * and gameMode are all false; touchActive and lowPower do not block it.
     */
    private void acquireTabBoost() {
        if (disabled || sipActive || powerSave || inputActive) return;
        if (gameMode) return;

        baseBoost.acquire(boostDurationMs);
    }

    private void updateDvfsState() {
        // lowBoost is held only when all six flags are false; then a nonzero boostLevel without
        // lowPower gives touchLevel 30, while boostLevel 1 with lowPower true gives 1.
        if (!disabled && !sipActive && !powerSave && !inputActive && !gameMode && !touchActive) {
            if (boostLevel != 0 && !lowPower) {
                lowBoost.setDvfsValue(touchLevel);
            } else {
                lowBoost.setDvfsValue(idleLevel);
            }
            lowBoost.acquire();
        }
        else{
            lowBoost.release();
        }

        // baseBoost only has its value set here and is never acquired; gameMode and touchActive
        // choose among lowLevel, midLevel and highLevel, all 1.
        if (!disabled && !sipActive && !powerSave && !inputActive) {
            if(!this.gameMode){
                if(!this.touchActive){
                    baseBoost.setDvfsValue(lowLevel);
                } else {
                    baseBoost.setDvfsValue(midLevel);
                }
            }else{
                baseBoost.setDvfsValue(highLevel);
            }
        }
        else{
            baseBoost.release();
        }
    }


}
