/*
 * Ends a single boost on the owning CpuPidPolicy. If the singleBoost flag is set, it clears the
 * flag, disables the policy and logs the change, with extra logging on dev builds. A second run
 * does nothing because the flag is already clear.
 */
package app.thermal2;

import app.power.RensarixLog;
import app.thermal.ThermalManager;

class SingleBoostStopTask implements Runnable {
    final CpuPidPolicy owner;

    SingleBoostStopTask(CpuPidPolicy cpuPidPolicy) {
        owner = cpuPidPolicy;
    }

    @Override
    public void run() {
        if (owner.singleBoost) {
            owner.singleBoost = false;
            owner.setEnabled(false);

            ThermalManager.logSetting(">>> Single Boost = false");
            if (CpuPidPolicy.isDevBuild())
                RensarixLog.logInfoTagged(CpuPidPolicy.getTag(), "mSingleBoostStopRunnable: mIsSingleBoostState = " + owner.singleBoost);
        }
    }
}
