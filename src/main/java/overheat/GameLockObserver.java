/*
 * Watches the game_touchscreen_lock secure setting and starts or resets GameLockManager's lock
 * cycle as its value changes. Registration happens in the constructor, so creating the object
 * starts observing.
 */
package overheat;

import android.database.ContentObserver;
import android.os.Handler;
import android.provider.Settings;

import app.thermal.ThermalManager;

class GameLockObserver extends ContentObserver {
    final GameLockManager manager;

    public GameLockObserver(GameLockManager gameLockManager, Handler handler) {
        super(handler);
        this.manager = gameLockManager;
        // The final -1 registers for changes made by all users.
        GameLockManager.getContext(gameLockManager).getContentResolver().registerContentObserver(Settings.Secure.getUriFor("game_touchscreen_lock"), false, this, -1);
    }

    @Override
    public void onChange(boolean z) {
        if (!GameLockManager.isEnabled()) {
            if (GameLockManager.isLocked(this.manager)) {
                GameLockManager.resetLockFor(this.manager);
            }
            return;
        }
        // Reads the value for the current user (-2); only 1 counts as locked, and a missing
        // setting reads as 0.
        boolean z2 = Settings.Secure.getIntForUser(GameLockManager.getContext(this.manager).getContentResolver(), "game_touchscreen_lock", 0, -2) == 1;
        // Notifications that leave the value unchanged do nothing.
        if (GameLockManager.isTouchLocked() != z2) {
            GameLockManager.setTouchLocked(z2);
            if (GameLockManager.isTouchLocked()) {
                GameLockManager.setLocked(this.manager, true);
                // The first sensor check begins timeoutMs after the lock turns on.
                GameLockManager.getHandler(this.manager).postDelayed(GameLockManager.getSensorStartRunnable(this.manager), GameLockManager.getTimeoutMs());
            } else {
                GameLockManager.resetLockFor(this.manager);
            }
            ThermalManager.logWithTag("OVT", "GAME SCREEN LOCK :: " + GameLockManager.isTouchLocked());
        }
    }
}
