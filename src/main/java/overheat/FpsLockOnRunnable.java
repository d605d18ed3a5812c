/*
 * Callback that moves the game lock to restriction state 1 and asks the game tools receiver for
 * the lock frame rate (5 by default). It reports MaxDimmingGameRestriction active instead of
 * DimmingGameRestriction. It does nothing unless the touchscreen lock is on and the foreground app
 * is a profiled game.
 */
package overheat;

import android.content.Intent;
import android.os.UserHandle;

import app.power.ServiceHolder;
import app.thermal.ThermalManager;

class FpsLockOnRunnable implements Runnable {
    final GameLockManager manager;

    FpsLockOnRunnable(GameLockManager gameLockManager) {
        this.manager = gameLockManager;
    }

    @Override
    public void run() {
        if (GameLockManager.isTouchLocked() && GameLockManager.isSensorDetected(this.manager)) {
            // Repeated runs while already in state 1 skip the broadcasts and only log and
            // reschedule.
            if (GameLockManager.getRestrictionState() != 1) {
                GameLockManager.setRestrictionState(1);
                ServiceHolder.forwardStatus("DimmingGameRestriction", false);
                ServiceHolder.forwardStatus("MaxDimmingGameRestriction", true);
                Intent intent = new Intent("com.samsung.intent.action.CONTROL_FPS_DURING_LOCK");
                intent.setClassName("com.samsung.android.game.gametools", "com.samsung.android.game.gametools.ssrm.OverHeatReceiver");
                intent.putExtra("screen_lock_fps", GameLockManager.getLockFps());
                GameLockManager.getContext(this.manager).sendBroadcastAsUser(intent, UserHandle.ALL);
                if (GameLockManager.gameRestrictionOn(this.manager)) {
                    Intent intent2 = new Intent("com.enhance.gameservice.SpaIntent");
                    intent2.putExtra("PauseActions", true);
                    GameLockManager.getContext(this.manager).sendBroadcastAsUser(intent2, UserHandle.ALL);
                }
                GameLockManager.setPendingUnlock(true);
            }
            // The sensor value is logged only when it is non-empty.
            if (GameLockManager.getSensorChecker(this.manager).getSensorValue() != null && GameLockManager.getSensorChecker(this.manager).getSensorValue().length() > 0) {
                ThermalManager.logWithTag("POC", GameLockManager.getSensorChecker(this.manager).getSensorValue());
            }
            // Re-arms SensorStartRunnable after half of timeoutMs, keeping the check going while
            // the lock and game conditions hold.
            GameLockManager.getHandler(this.manager).postDelayed(GameLockManager.getSensorStartRunnable(this.manager), GameLockManager.getTimeoutMs() / 2);
        }
    }
}
