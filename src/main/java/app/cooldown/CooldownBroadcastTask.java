/*
 * Sends the battery overheat broadcast once the manager has armed its battery timer with a
 * positive level, listing the policy's cooldown exception packages, each mapped to true. The first
 * send after notified was cleared also kills packages for that battery level, and shows the dialog
 * when any were listed. Clearing batteryTimerSet at the end makes later runs return early until
 * the timer is armed again.
 */
package app.cooldown;

import android.os.UserHandle;

import app.power.AppPolicyManager;
import app.power.FeatureFlags;

import java.util.HashMap;
import java.util.List;

/**
 * Task that broadcasts the battery overheat level and the cooldown package list.
 */
class CooldownBroadcastTask implements Runnable {
    final CoolDownManager owner;

    CooldownBroadcastTask(CoolDownManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        try {
            // An unarmed timer, or a level of 0 or below, sends nothing.
            if (!owner.batteryTimerSet || owner.batteryLevel <= 0) {
                return;
            }
            // The map is replaced on each run, so packages from earlier runs never carry over.
            owner.cooldownList = new HashMap();
            owner.excludedPackages = AppPolicyManager.getCooldownExceptions();
            // A null exception list leaves the map empty and the broadcast still goes out.
            if (owner.excludedPackages != null) {
                for (String packageName : (List<String>) owner.excludedPackages) {
                    owner.cooldownList.put(packageName, true);
                }
            }
            owner.coolDownIntent.putExtra("check_cooldown_list", owner.cooldownList);
            owner.coolDownIntent.putExtra("batt_temp_level", owner.batteryLevel);
            owner.coolDownIntent.putExtra("battery_overheat_level", owner.batteryLevel);
            int messageType = 17043191;
            if (FeatureFlags.altOverheatMessage) {
                messageType = 17043193;
            }
            owner.coolDownIntent.putExtra("overheat_id", messageType);
            this.owner.context.sendBroadcastAsUser(owner.coolDownIntent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
            if (!owner.notified) {
                int listedPackage = owner.killPackages(owner.batteryLevel);
                if (listedPackage > 0)
                    owner.showCoolDownDialog(listedPackage);
                owner.notified = true;
            }
            owner.batteryTimerSet = false;
            return;
        } catch (Exception e) {
        }
    }
}
