package app.thermal3;

import android.os.SystemClock;
import app.power.ServiceHolder;

/**
 * Enforces timeout for dex2oat.
 */

class ScreenTimeoutChecker implements Runnable {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    ScreenTimeoutChecker(ScreenStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long curTime = SystemClock.elapsedRealtime();
        // 70 * 60 * 1000 ms is 70 minutes since dex2oatStartTime.
        if ((curTime - owner.dex2oatStartTime) > 70 * 60 * 1000) {
            owner.dex2oatLastCheck = curTime;
            ServiceHolder.forwardStatus("Dex2OatLimit", true);
            owner.handler.removeCallbacks(owner.dex2oatTimeout);
            // Hands off to Dex2OatTimeoutChecker; this checker does not repost itself once the
            // limit is passed.
            owner.handler.postDelayed(owner.dex2oatTimeout, 10 * 1000);
        } else {
            // Polls every 10 seconds until 70 minutes have passed.
            owner.handler.postDelayed(owner.dex2oatChecker, 10 * 1000);
        }
    }

}
