/*
 * A periodic task for HeadMountedTempMonitor. It reads a temperature limit, raises
 * HeadMountedTheater_2 when lastHtmTime is above that limit, marks head-mounted mode, and reposts
 * the owner's checkRunnable on the owner's handler.
 */
package app.thermal3;

import app.power.RensarixLog;
import app.power.ServiceHolder;

class HeadMountedTheaterChecker implements Runnable {
    final HeadMountedTempMonitor owner;

    HeadMountedTheaterChecker(HeadMountedTempMonitor headMountedTempMonitor) {
        owner = headMountedTempMonitor;
    }

    @Override
    public void run() {
        try {
            int temp = owner.getBatteryTemp();
            // -999 marks an unavailable reading, which falls back to a limit of 395.
            if (temp != -999) {
                owner.tempLimitCurrent = temp;
            } else {
                owner.tempLimitCurrent = 395;
            }

            if (owner.lastHtmTime > owner.tempLimitCurrent) {
                // Only ever set to true here; nothing in this class clears it.
                ServiceHolder.forwardStatus("HeadMountedTheater_2", true);
            }

            owner.headMounted = true;
            int delay = owner.getHtmTime();
            // -999 again means unavailable, giving a 60000 ms interval.
            if (delay == -999)
                delay = 60000;
            RensarixLog.logInfoTagged(HeadMountedTempMonitor.getTag(), "battery temp will be check in " + delay + " ms.");
            owner.handler.postDelayed(owner.checkRunnable, delay);
        } catch (Exception e) {
            RensarixLog.logDebugTagged(HeadMountedTempMonitor.getTag(), "mCheck2ndHMTtableRunnable:: e = " + e.getMessage());
        }
    }
}
