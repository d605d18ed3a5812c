/*
 * Carries out a pending battery cooldown. It broadcasts the static cooldown level and a map of
 * exception packages to receivers holding the SSRM notification permission. Then, once per active
 * cooldown, it kills background apps and shows a dialog with the count. The owner's
 * batteryCooldownPending and cooldownActive flags gate each step, so later pending runs while
 * cooldownActive is set only rebroadcast. Exceptions are caught and logged under the owner's tag.
 */
package overheat;

import android.content.Intent;
import android.os.UserHandle;

import java.util.HashMap;

import app.power.AppPolicyManager;
import app.power.FeatureFlags;
import app.power.RensarixLog;

class KillActiveAppsRunnable implements Runnable {
    final CooldownManager owner;

    KillActiveAppsRunnable(CooldownManager owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            // Nothing happens unless a cooldown was requested and the level is positive. A level
            // of zero or below leaves the pending flag set.
            if (this.owner.batteryCooldownPending && CooldownManager.batteryCooldownLevel > 0) {
                Intent intent = new Intent("com.samsung.CHECK_COOLDOWN_LEVEL");
                this.owner.cooldownList = new HashMap();
                // Each whitelisted package is stored with the value true. A null whitelist yields
                // an empty map, which is still sent.
                this.owner.packageWhitelist = AppPolicyManager.getCooldownExceptions();
                if (this.owner.packageWhitelist != null) {
                    for (Object str : this.owner.packageWhitelist) {
                        this.owner.cooldownList.put(str, true);
                    }
                }
                intent.putExtra("check_cooldown_list", this.owner.cooldownList);
                intent.putExtra("batt_temp_level", CooldownManager.batteryCooldownLevel);
                intent.putExtra("battery_overheat_level", CooldownManager.batteryCooldownLevel);
                if (FeatureFlags.useNewOverheatIds) {
                    if (FeatureFlags.altMessages) {
                        intent.putExtra("overheat_id", 17043193);
                    } else {
                        intent.putExtra("overheat_id", 17043191);
                    }
                } else if (FeatureFlags.altMessages) {
                    intent.putExtra("overheat_id", 17040334);
                } else {
                    intent.putExtra("overheat_id", 17040333);
                }
                this.owner.context.sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
                // Killing apps and showing the dialog happen only on the first run of a cooldown.
                // The dialog is skipped when zero apps were killed.
                if (!this.owner.cooldownActive) {
                    int numAppKilled = this.owner.killBackgroundApps(CooldownManager.batteryCooldownLevel);
                    if (numAppKilled > 0) {
                        this.owner.showCooldownDialog(numAppKilled);
                    }
                    this.owner.cooldownActive = true;
                }
                // This is cleared only after the broadcast and kill steps succeed. If either
                // throws, the flag stays set.
                this.owner.batteryCooldownPending = false;
            }
        } catch (Exception e) {
            RensarixLog.logDebugTagged(CooldownManager.logTag, "mKillActiveApplicationsRunnable:: e = " + e.getMessage());
        }
    }
}
