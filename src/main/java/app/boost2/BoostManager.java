/*
 * Holds the flags that govern two DVFS requests, a base boost and a touch boost, and recomputes
 * both from those flags on every update. Each listener created in registerListeners writes one
 * flag on this instance and then calls update, so the state is shared mutable fields written from
 * event callbacks. The constructor order matters: setDefaults must run before createDvfsManagers
 * applies the levels, and update runs last because it dereferences both DVFS objects.
 */
package app.boost2;

import android.content.Context;

import com.samsung.android.feature.SemFloatingFeature;
import com.samsung.android.os.SemDvfsManager;

import app.monitor3.MonitorManager;
import app.performance2.ResponsivenessState;
import app.power.AppPolicyManager;
import app.probe.EnhancedProcessingState;
import displayconfig.DisplayConfig;

public class BoostManager
{
    /**
     * This field is static, so each newly constructed manager replaces the context that every
     * instance sees.
     */
    protected static Context appContext = null;
    /**
     * boostTimeout is passed to the base request as a DVFS level in updateBaseDvfs, not used as a
     * duration.
     */
    protected int baseLevel, boostTimeout;
    protected int touchLevel, eldaLixLevel;
    protected int holdTime;
    protected boolean suspended = false;
    protected boolean screenOff = false;
    protected boolean audioActive = false;
    protected boolean appBoostActive = false;
    protected boolean processing = false;
    protected boolean inputBusy = false;
    protected boolean cpuBoostActive = false;
    /**
     * Set when the last updateTouchDvfs took the enabling branch; acquireEldaLix acquires only
     * while this is true.
     */
    protected boolean touchHeld = false;
    protected SemDvfsManager touchDvfs = null;
    protected SemDvfsManager baseDvfs = null;

    public BoostManager(Context context)
    {
        appContext = context;
        registerListeners();
        setDefaults();
        createDvfsManagers();
        update();
    }

    /**
     * The null checks keep existing instances if this runs again. Each new instance gets its
     * starting level straight away, before update picks the final one.
     */
    protected void createDvfsManagers()
    {
        if (baseDvfs == null)
        {
            baseDvfs = SemDvfsManager.createInstance(appContext, "TABaseBoost", 1090523139);
            baseDvfs.setDvfsValue(baseLevel);
        }

        if (touchDvfs == null)
        {
            touchDvfs = SemDvfsManager.createInstance(appContext, "TAEldaLix", 1090523139);
            touchDvfs.setDvfsValue(touchLevel);
        }
    }

    protected void setDefaults()
    {
        baseLevel = 1;
        boostTimeout = 30;
        touchLevel = 1;
        eldaLixLevel = 1;
        holdTime = 1500;
    }

    /**
     * Touch is only configured in updateTouchDvfs and is acquired here, for holdTime (1500 by
     * default), on each resume event. When touch was last disabled, the event is ignored.
     */
    protected void acquireEldaLix()
    {
        if (touchHeld)
        {
            touchDvfs.acquire(holdTime);
        }
    }

    protected void registerListeners()
    {
        if (appContext == null) return;

        MonitorManager.getInstance(appContext).processEvent(new InputStateListener(this));
        MonitorManager.getInstance(appContext).processEvent(new ForegroundListener(this));
        MonitorManager.getInstance(appContext).processEvent(new ModeListener(this));
        MonitorManager.getInstance(appContext).processEvent(new AppChangeListener(this));
        MonitorManager.getInstance(appContext).processEvent(new ResumeListener(this));
        MonitorManager.getInstance(appContext).processEvent(new ThermalListener(this));

        // The value returned at registration is cast to the current display state and seeds
        // inputBusy before any event arrives.
        DisplayConfig display = (DisplayConfig)MonitorManager.getInstance(appContext).processEvent(new ProcessingListener(this));

        if (display != null)
            inputBusy = display.isLowPowerBackDataOff() || display.isMinimalBatteryUse();

        SemFloatingFeature instance = SemFloatingFeature.getInstance();
        boolean support = instance.getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_PROCESSING", false);
        boolean s24Support = instance.getBoolean("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", false);

        // Only one source of cpuBoostActive is registered, and the enhanced processing feature
        // wins when both are set. A null initial state returns early and leaves cpuBoostActive
        // false.
        if (support)
        {
            EnhancedProcessingState state = (EnhancedProcessingState)MonitorManager.getInstance(appContext).processEvent(new GameListener(this));

            if (state == null) return;

            cpuBoostActive = state.isAuto();
        }
        else if (s24Support)
        {
            ResponsivenessState cpuState = (ResponsivenessState)MonitorManager.getInstance(appContext).processEvent(new CpuResponseListener(this));

            if (cpuState == null) return;

            cpuBoostActive = cpuState.isEnabled();
        }
    }

    /**
     * Any blocking flag releases the base request. Otherwise, with cpuBoostActive true and
     * processing false, it is set to boostTimeout (30 by default) instead of baseLevel (1) and
     * then acquired.
     */
    protected void updateBaseDvfs()
    {
        if (suspended || inputBusy || screenOff || audioActive || appBoostActive)
        {
            baseDvfs.release();
        }
        else
        {
            if (cpuBoostActive && !processing)
            {
                baseDvfs.setDvfsValue(boostTimeout);
            }
            else
            {
                baseDvfs.setDvfsValue(baseLevel);
            }
            baseDvfs.acquire();
        }
    }

    protected void update()
    {
        updateBaseDvfs();
        updateTouchDvfs();
    }

    protected void setAppBoost(String pkg)
    {
        appBoostActive = AppPolicyManager.isGameProfiled(pkg);
    }

    /**
     * Unlike the base path, appBoostActive does not release touch here; it switches the level to
     * eldaLixLevel instead.
     */
    protected void updateTouchDvfs()
    {
        if (suspended || inputBusy || screenOff || audioActive)
        {
            touchDvfs.release();
            touchHeld = false;
        }
        else
        {
            if (appBoostActive)
            {
                touchDvfs.setDvfsValue(eldaLixLevel);
            }
            else
            {
                touchDvfs.setDvfsValue(touchLevel);
            }
            touchHeld = true;
        }
    }
}
