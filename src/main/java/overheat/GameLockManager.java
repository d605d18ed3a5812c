/*
 * Runs throttling tied to the game touchscreen lock. GameLockObserver watches the lock setting,
 * and when it turns on, SensorStartRunnable is posted after timeoutMs. That runnable starts the
 * sensor checker with FpsLockOnRunnable and FpsLockOffRunnable as callbacks, which switch
 * restrictionState between 1 and 0, broadcast a frame rate and repost the sensor start. resetLock
 * returns the state to 2 and cancels the pending start. touchLocked, restrictionState and
 * pendingUnlock are static, so they are shared by all instances and read by static callers.
 */
package overheat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.UserHandle;

import com.sec.android.rensarix.thermal.overheatcontrol.OverheatSensorChecker;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.thermal2.SsrmSettingsEngine;

public class GameLockManager {
    /**
     * Frame rate sent when restriction state becomes 1; fpsNormal is sent when it becomes 0.
     */
    private static int lockFps = 5;
    private static int fpsNormal = 10;
    /**
     * Ten minutes in ms: the delay before the first sensor check after the lock turns on. Later
     * checks use half of it.
     */
    private static int timeoutMs = (10 * 60 * 1000);
    private final String activateKey = "Activate";
    private final String fpsAction = "com.samsung.intent.action.CONTROL_FPS_DURING_LOCK";
    private final String gamePackage = "com.samsung.android.game.gametools";
    private final String ignoreWarningsKey = "IgnoreWarnings";
    private final String lockFpsExtra = "screen_lock_fps";
    private final String pauseActionsKey = "PauseActions";
    private final String receiverSuffix = ".ssrm.OverHeatReceiver";
    private final String spaIntentAction = "com.enhance.gameservice.SpaIntent";
    private final String touchLockKey = "game_touchscreen_lock";
    private static boolean enabled = true;
    private Context context;
    private GameLockObserver observer = null;
    private boolean sensorDetected = false;
    private OverheatSensorChecker sensorChecker = null;
    private boolean locked = false;
    private static boolean touchLocked = false;
    /**
     * 1 selects the lock frame rate, 0 the normal rate, and 2 no restriction; it starts at 2 and
     * resetLock returns it there.
     */
    private static int restrictionState = 2;
    /**
     * Set by the frame-rate callbacks and cleared by consumePendingUnlock.
     */
    private static boolean pendingUnlock = false;
    private Handler handler = null;
    private Runnable sensorStartRunnable = new SensorStartRunnable(this);
    private Runnable fpsOnRunnable = new FpsLockOnRunnable(this);
    private Runnable fpsOffRunnable = new FpsLockOffRunnable(this);

    private boolean isGameRestrictionOn() {
        return SsrmSettingsEngine.getInstance().isScenarioEnabled("DimmingGameRestriction") || SsrmSettingsEngine.getInstance().isScenarioEnabled("MaxDimmingGameRestriction");
    }

    /**
     * Read-and-clear: returns true once for each time pendingUnlock was set.
     */
    public static boolean consumePendingUnlock() {
        if (!pendingUnlock) {
            return false;
        }
        pendingUnlock = false;
        return true;
    }

    public static boolean isTouchLockedState() {
        return touchLocked;
    }

    /**
     * True only while the touchscreen lock is on and the callbacks last chose state 1.
     */
    public static boolean isFpsLocked() {
        return touchLocked && restrictionState == 1;
    }

    public GameLockManager(Context context2, Handler handler2) {
        this.handler = handler2;
        this.context = context2;
        // A null checker leaves both the observer and the event listener uncreated, so nothing
        // reacts to the lock setting or app changes.
        this.sensorChecker = OverheatSensorChecker.makeSensorChecker(this.context, this.handler, "LTB_SENSOR");
        if (this.sensorChecker != null) {
            this.observer = new GameLockObserver(this, this.handler);
            MonitorManager.getInstance(context2).processEvent(new GameEventListener(this));
        }
    }

    /**
     * The static accessors below let the runnables, observer and listener in this package reach
     * the manager's private state.
     */
    static Runnable getSensorStartRunnable(GameLockManager manager) {
        return manager.sensorStartRunnable;
    }

    static Runnable getFpsOffRunnable(GameLockManager manager) {
        return manager.fpsOffRunnable;
    }

    static Runnable getFpsOnRunnable(GameLockManager manager) {
        return manager.fpsOnRunnable;
    }

    static Context getContext(GameLockManager manager) {
        return manager.context;
    }

    static Handler getHandler(GameLockManager manager) {
        return manager.handler;
    }

    static boolean isSensorDetected(GameLockManager manager) {
        return manager.sensorDetected;
    }

    static boolean isLocked(GameLockManager manager) {
        return manager.locked;
    }

    static OverheatSensorChecker getSensorChecker(GameLockManager manager) {
        return manager.sensorChecker;
    }

    static void setSensorDetected(GameLockManager manager, boolean sensorDetected) {
        manager.sensorDetected = sensorDetected;
    }

    static void setLocked(GameLockManager manager, boolean locked) {
        manager.locked = locked;
    }

    static boolean gameRestrictionOn(GameLockManager manager) {
        return manager.isGameRestrictionOn();
    }

    static void resetLockFor(GameLockManager manager) {
        manager.resetLock();
    }

    static int getTimeoutMs() {
        return timeoutMs;
    }

    static boolean isEnabled() {
        return enabled;
    }

    static int getLockFps() {
        return lockFps;
    }

    static int getFpsNormal() {
        return fpsNormal;
    }

    static int getRestrictionState() {
        return restrictionState;
    }

    static boolean isTouchLocked() {
        return touchLocked;
    }

    static void setRestrictionState(int state) {
        restrictionState = state;
    }

    static void setTouchLocked(boolean value) {
        touchLocked = value;
    }

    static void setPendingUnlock(boolean value) {
        pendingUnlock = value;
    }

    /**
     * Clears the instance lock flag, sets the state to 2 and reports both restriction components
     * off; touchLocked keeps its value. When a restriction scenario is enabled, a broadcast
     * resumes paused actions. It then unregisters the sensor and drops any pending
     * SensorStartRunnable.
     */
    private void resetLock() {
        this.locked = false;
        restrictionState = 2;
        ServiceHolder.forwardStatus("DimmingGameRestriction", false);
        ServiceHolder.forwardStatus("MaxDimmingGameRestriction", false);
        if (isGameRestrictionOn()) {
            Intent intent = new Intent("com.enhance.gameservice.SpaIntent");
            intent.putExtra("PauseActions", false);
            this.context.sendBroadcastAsUser(intent, UserHandle.ALL);
        }
        this.sensorChecker.unRegisterSensor();
        this.handler.removeCallbacks(this.sensorStartRunnable);
    }
}
