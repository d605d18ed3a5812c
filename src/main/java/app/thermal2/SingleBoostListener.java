/*
 * Translates SingleBoostState events into CpuPidPolicy's singleBoost flag, running a control step
 * when the boost turns on and on every off event. A value of "1" sets the flag and re-arms
 * singleBoostTimeout for 20000 ms, so repeated events keep the boost alive. Any other value,
 * including null, cancels the timeout and clears the flag.
 */
package app.thermal2;

import app.power.RensarixLog;
import app.thermal.ThermalManager;
import belsanex.SingleBoostStateEvent;
import belsanex.SingleBoostStateGeneratorBase;
import polling.Event;

class SingleBoostListener extends SingleBoostStateGeneratorBase {
    final CpuPidPolicy owner;

    SingleBoostListener(CpuPidPolicy parent) {
        this.owner = parent;
    }

    public void handleSingleBoost(SingleBoostStateEvent event) {
        // Null events and events with any other key are ignored.
        if (event != null) {
            String paramA = event.getKey();
            String paramB = event.getValue();

            if (paramA != null && paramA.equals("SingleBoostState")) {
                if ("1".equals(paramB)) {
                    // Only the off-to-on transition runs a step; repeats just extend the timeout.
                    if (!this.owner.singleBoost) {
                        this.owner.singleBoost = true;
                        this.owner.setEnabled(false);
                        ThermalManager.logSetting(">>> Single Boost = true");
                        if (CpuPidPolicy.isDevBuild()) {
                            RensarixLog.logInfoTagged(CpuPidPolicy.getTag(), "mIsSingleBoostState = " + this.owner.singleBoost);
                        }
                    }

                    // Removing before posting keeps a single pending timeout.
                    this.owner.handler.removeCallbacks(this.owner.singleBoostTimeout);
                    this.owner.handler.postDelayed(this.owner.singleBoostTimeout, 20000L);
                } else {
                    this.owner.handler.removeCallbacks(this.owner.singleBoostTimeout);
                    this.owner.singleBoost = false;
                    this.owner.setEnabled(false);
                    ThermalManager.logSetting(">>> Single Boost = false");
                    if (CpuPidPolicy.isDevBuild()) {
                        RensarixLog.logInfoTagged(CpuPidPolicy.getTag(), "mIsSingleBoostState = " + this.owner.singleBoost);
                    }
                }
            }
        }
    }

    @Override
    public void onEventOccurred(Event evt) {
        this.handleSingleBoost((SingleBoostStateEvent)evt);
    }
}
