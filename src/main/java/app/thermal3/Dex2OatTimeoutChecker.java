package app.thermal3;

import android.os.SystemClock;
import app.power.ServiceHolder;

/**
 * Enforces dex2oat timeout.
 */

class Dex2OatTimeoutChecker implements Runnable {

    /**
     * The owning {@code ScreenStateMonitor} instance.
     */
    final ScreenStateMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code ScreenStateMonitor} instance
     */
    Dex2OatTimeoutChecker(ScreenStateMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long curTime = SystemClock.elapsedRealtime();
        // Clears the limit once 60 minutes have passed since it was last set; until then it
        // rechecks every 10 seconds.
        if (curTime - owner.dex2oatLastCheck > 60 * 60 * 1000) {
            // Nothing is reposted here, so the timeout loop ends.
            ServiceHolder.forwardStatus("Dex2OatLimit", false);
        } else {
            owner.handler.postDelayed(owner.dex2oatTimeout, 10 * 1000);
        }
    }

}
