/*
 * Recomputes the owner CpuPidPolicy's gpuPriority flag on each heavy-user event. The flag is true
 * only for event values "1" or "2" when tempReached, dvfsApplied, stageChanged, gpuBusy and
 * limitPending are all false, thermalState is true, and AppPolicyManager reports the current label
 * as none of system app, game profiled, browser or heavy load. For one policy id, the flag is then
 * copied into a target temperature.
 */
package app.thermal2;

import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import belsanex.HeavyuserEvent;
import belsanex.HeavyuserGeneratorBase;
import polling.Event;

class BoostStateListener extends HeavyuserGeneratorBase {
    final CpuPidPolicy owner;

    BoostStateListener(CpuPidPolicy owner) {
        super();
        this.owner = owner;
    }

    public void handleHeavyUserEvent(HeavyuserEvent event) {
        String value = event.getValue();
        boolean heavyUser = "1".equals(value) || "2".equals(value);
        boolean priority = false;
        if (heavyUser && !this.owner.tempReached
                && !AppPolicyManager.isSystemApp(this.owner.label)
                && !AppPolicyManager.isGameProfiled(this.owner.label)) {
            if (!this.owner.dvfsApplied && this.owner.thermalState
                    && !AppPolicyManager.isBrowser(this.owner.label)) {
                if (!this.owner.stageChanged && !this.owner.gpuBusy && !this.owner.limitPending
                        && !AppPolicyManager.isHeavyLoad(this.owner.label)) {
                    priority = true;
                }
            }
        }
        this.owner.gpuPriority = priority;
        if (FeatureFlags.boostFlag && CpuPidPolicy.policyIdOf(this.owner) == 536875010) {
            boolean w = this.owner.gpuPriority;
            int[] ap = CpuPidPolicy.getTargetTemps(this.owner);
            int l = this.owner.stage3Temp;
            if (w) {
                // With gpuPriority set, slot 3 of the array from getTargetTemps gets stage3Temp
                // plus 5 (400 becomes 405). Otherwise slot 3 is set back to stage3Temp.
                l = (l + 5);
                ap[3] = l;
            }
            else {
                ap[3] = l;
            }
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        this.handleHeavyUserEvent((HeavyuserEvent)event);
    }
}
