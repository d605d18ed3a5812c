/*
 * Tunes touchscreen boost parameters through sysfs from pen, hover, input-method, game and fold
 * state. The constructor registers listeners that store state here and call refreshTouchParams,
 * and reads the current parameters to seed touchParams. applyBoostMode then takes one of two
 * paths: when the input-boost entry was readable at startup it writes a single mode number,
 * otherwise it picks TspHint profiles from DvfsPolicy and writes their head and tail values. Apart
 * from the hovering profile, writes are skipped when the value matches the last one written;
 * several flags are static and shared by every instance.
 */
package app.boost;

import android.content.Context;

import com.samsung.android.os.SemDvfsManager;
import com.samsung.android.rune.CoreRune;

import app.dvfs.DvfsPolicy;
import app.dvfs.TspHint;
import app.inputmethod.InputMethodVisibilityState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.pocket.PocketState;
import app.power.FeatureFlags;
import app.power.RensarixLog;
import hovering.HoveringState;
import gamesettings.TouchscreenLockState;

public class TouchBooster {

    private static Context appContext;
    /**
     * Set by listeners through static setters or direct assignment; lastMode starts at 0, so an
     * initial computed mode 0 is never written.
     */
    private static boolean folded;
    private static boolean gameMode;
    public static boolean hoverActive;
    public static boolean penActive;
    private static int lastMode;

    private SemDvfsManager sysfsManager;
    /**
     * Last single-touch parameters written, or those read from sysfs at startup; null if that read
     * or parse failed.
     */
    TspHint touchParams;

    /**
     * Null until the first write, so the first non-null multi-touch hint is always written.
     */
    TspHint lastMultiParams;

    private static final String tag = "x1";
    private ConfigListener2 displayListener;
    private ForegroundAppEvent lastEvent;
    private boolean multiTouch;
    private HoveringState gameState;
    private String currentMode;
    private TouchStateListener touchListener;
    /**
     * Holds the latest PocketState stored by PerfLockListener.
     */
    private PocketState hoverEventListener;
    private InputMethodVisibilityState sipState;
    private PackageListener screenListener;
    private TouchscreenLockState settings;
    private HoverStateListener hoverListener;
    private PerfLockListener perfLockListener;
    private boolean penDown;
    /**
     * Selects the sysfs mode path in applyBoostMode; set only when the constructor reads a
     * non-empty value from the input-boost entry.
     */
    private boolean inputBoostEnabled;

    private static TouchBooster instance;

    public TouchBooster(Context context) {
        penDown = false;
        currentMode = "";
        lastEvent = null;
        touchListener = null;
        hoverEventListener = null;
        perfLockListener = null;
        sipState = null;
        hoverListener = null;
        settings = null;
        screenListener = null;
        gameState = null;
        displayListener = null;
        multiTouch = false;
        inputBoostEnabled = false;
        sysfsManager = null;
        appContext = context;
        // Created before the sysfs reads below, which depend on it.
        sysfsManager = SemDvfsManager.createInstance(context, "TouchBooster_SYSFS", -999);

        touchListener = new TouchStateListener(this);
        MonitorManager.getInstance(context).processEvent(touchListener);

        perfLockListener = new PerfLockListener(this);
        MonitorManager.getInstance(context).processEvent(perfLockListener);

        hoverListener = new HoverStateListener(this);
        MonitorManager.getInstance(context).processEvent(hoverListener);

        screenListener = new PackageListener(this);
        MonitorManager.getInstance(context).processEvent(screenListener);

        displayListener = new ConfigListener2(this);
        MonitorManager.getInstance(context).processEvent(displayListener);

        // The fold listener is registered only with this CoreRune flag.
        if (CoreRune.SYSPERF_BOOST_DISABLE_WHEN_FOLDED) {
            MonitorManager.getInstance(context).processEvent(new FoldBoostListener(this));
        }

        String values = sysfsManager.sysfsRead(0x201200);
        String head = sysfsManager.sysfsRead(0x201000);
        String tail = sysfsManager.sysfsRead(0x201100);

        // All three reads must succeed; a non-numeric level makes parseInt throw, which is logged
        // and leaves touchParams null.
        if (values != null && head != null && tail != null) {
            try {
                touchParams = new TspHint(Integer.parseInt(values), head, tail);
            } catch (Exception e) {
                RensarixLog.logDebugTagged(tag, "EldaLixParams Exception message : " + e.getMessage());
            }
        }

        String input = sysfsManager.sysfsRead(0x203100);
        if (input != null && input.length() > 0) {
            inputBoostEnabled = true;
        }
    }

    // Accessors used by the listener classes.
    static String getCurrentMode(TouchBooster owner) {
        return owner.currentMode;
    }

    static HoveringState getGameState(TouchBooster owner) {
        return owner.gameState;
    }

    static PocketState getPerfEvent(TouchBooster owner) {
        return owner.hoverEventListener;
    }

    static void setSettings(TouchBooster owner, TouchscreenLockState settings) {
        owner.settings = settings;
    }

    static void setCurrentMode(TouchBooster owner, String currentMode) {
        owner.currentMode = currentMode;
    }

    static void setGameState(TouchBooster owner, HoveringState gameState) {
        owner.gameState = gameState;
    }

    static void setPenDownFlag(TouchBooster owner, boolean penDown) {
        owner.penDown = penDown;
    }

    static void setPerfEvent(TouchBooster owner, PocketState state) {
        owner.hoverEventListener = state;
    }

    static void setLastEvent(TouchBooster owner, ForegroundAppEvent event) {
        owner.lastEvent = event;
    }

    static void setSipState(TouchBooster owner, InputMethodVisibilityState state) {
        owner.sipState = state;
    }

    static void refreshTouchParams(TouchBooster owner) {
        owner.applyBoostMode();
    }

    static Context getContext() {
        return appContext;
    }

    static void setFolded(boolean folded) {
        TouchBooster.folded = folded;
    }

    static void setGameModeFlag(boolean gameMode) {
        TouchBooster.gameMode = gameMode;
    }

    /**
     * Creates one shared instance on first call; later calls ignore their context and return it.
     * The constructor is public, so other instances can exist and share the static fields.
     */
    public static TouchBooster getInstance(Context context) {
        if (instance == null) {
            appContext = context;
            instance = new TouchBooster(context);
        }

        return instance;
    }


    private void applyBoostMode() {

        RensarixLog.logDebugTagged(tag, "Input Booster Mode Enable : " + inputBoostEnabled);

        if (inputBoostEnabled) {
            applyInputBoostSysfs();
        } else {
            applyTouchProfile();
        }
    }

    private void applyInputBoostSysfs() {
        // Hover, pen or penDown take priority and give mode 1, written only if lastMode differs.
        int mode = (hoverActive || penActive || penDown) ? 1 : 0;

        if (mode != 0) {
            if (1 != lastMode) {
                sysfsManager.sysfsWrite(0x203100, String.valueOf(1));
                lastMode = 1;
            }
            return;
        }


        boolean sipVisible = sipState != null && sipState.getVisible();
        if (sipVisible) {
            mode = 2;
        }

        // Game mode overrides a visible input method: with both, mode becomes 3, not 2; with
        // neither it stays 0.
        if (gameMode) {
            mode = 3;
        }

        // Writes only on a change; when sysfsManager is null lastMode is left as is, so the write
        // is attempted again on the next call.
        if (mode != lastMode) {
            if (sysfsManager != null) {
                sysfsManager.sysfsWrite(0x203100, String.valueOf(mode));
                lastMode = mode;
            }
        }
    }

    private void applyTouchProfile() {
        // Rewrites level, head and tail on every call without comparing, and leaves the
        // multi-touch parameters as they were; touchParams then holds the hovering hint, so the
        // next non-hover call differs and rewrites.
        if (hoverActive || penActive || penDown) {
            TspHint params = DvfsPolicy.getTspHint("Hovering");
            if (params != null) {
                touchParams = params;
                try {
                    sysfsManager.sysfsWrite(0x201200, String.valueOf(touchParams.getLevel()));
                    sysfsManager.sysfsWrite(0x201000, touchParams.getHead());
                    sysfsManager.sysfsWrite(0x201100, touchParams.getTail());
                } catch (Exception e) {
                    RensarixLog.logDebugTagged(tag, "penHoveringParams Exception message : " + e.getMessage());
                }
            }
            return;
        }

        // params keeps the last written hint when every lookup below returns null, in which case
        // nothing is written.
        TspHint params = touchParams;
        TspHint p = DvfsPolicy.getTspHint("Default");
        TspHint mp = lastMultiParams;
        TspHint gp = DvfsPolicy.getTspHint("MTDefault");
        // A 32 device unfolded in game mode with useDefault32Profile gets Default32Game, as it
        // does without that flag; folded, it stays Default. On HRR devices, folded with multiTouch
        // gives DefaultHRR, folded without it Default, unfolded Default32 or Default32HRR.
        if (FeatureFlags.isTouch32Device) {
            if (!folded && FeatureFlags.useDefault32Profile) {
                if (gameMode) {
                    p = DvfsPolicy.getTspHint("Default32Game");
                } else {
                    p = DvfsPolicy.getTspHint("Default32");
                }
            } else if (!folded) {
                p = DvfsPolicy.getTspHint("Default32Game");
            }
        } else if (FeatureFlags.isHrrTouchDevice) {
            if (folded && multiTouch) {
                p = DvfsPolicy.getTspHint("DefaultHRR");
            } else if (!folded) {
                if (!multiTouch) {
                    p = DvfsPolicy.getTspHint("Default32");
                } else {
                    p = DvfsPolicy.getTspHint("Default32HRR");
                }
            }

        }
        if (p != null) {
            params = p;
        }

        if (gp != null) {
            mp = gp;
        }
        // A visible input method overrides the device profile, and game mode below overrides both.
        if (sipState != null && sipState.getVisible()) {
            TspHint sip = DvfsPolicy.getTspHint("SipDefault");
            if ((FeatureFlags.isTouch32Device || FeatureFlags.isHrrTouchDevice) && !folded) {
                sip = DvfsPolicy.getTspHint("SipDefault32");
            }

            if (sip != null) {
                params = sip;
            }
        }
        if (gameMode) {
            TspHint gpp = DvfsPolicy.getTspHint("GameTouchOff");
            if (gpp != null) {
                params = gpp;
            }

            // Replaces the multi-touch hint even when the lookup returns null, in which case no
            // multi-touch write happens.
            mp = DvfsPolicy.getTspHint("MTTouchOff");
        }


        // Only head and tail are written here, not the level; touchParams is updated even if a
        // write threw, so a failed write is not retried for the same hint.
        if (params != null && !params.equals(touchParams)) {

            try {
                sysfsManager.sysfsWrite(0x201000, params.getHead());
                sysfsManager.sysfsWrite(0x201100, params.getTail());
            } catch (Exception e) {
                RensarixLog.logInfoTagged(tag, "Touch Booster Param Exception message : " + e.getMessage());
            }
            touchParams = params;

        }

        // Same compare-then-write rule, applied to the multi-touch entries.
        if (mp != null && !mp.equals(lastMultiParams)) {
            RensarixLog.logDebugTagged(tag, "IsGame(" + gameMode + "), Head : " + mp.getHead() + ", Tail : " + mp.getTail());

            try {
                sysfsManager.sysfsWrite(0x202000, mp.getHead());
                sysfsManager.sysfsWrite(0x202100, mp.getTail());
            } catch (Exception e) {
                RensarixLog.logInfoTagged(tag, "Multi Touch Booster Param Exception message : " + e.getMessage());
            }

            lastMultiParams = mp;
        }


    }
}
