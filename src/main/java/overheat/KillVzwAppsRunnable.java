/*
 * Runs the vzw cooldown path. It broadcasts the owner's vzwLevel with a fixed one-entry package
 * map and clears vzwCooldownPending. On the first run of a cooldown, it kills background apps at
 * that level and shows the count dialog. Unlike the battery path, it checks neither a pending flag
 * nor the level before acting.
 */
package overheat;

import android.content.Intent;
import android.os.UserHandle;

import java.util.HashMap;

import app.power.FeatureFlags;
import app.power.RensarixLog;

class KillVzwAppsRunnable implements Runnable {
    final CooldownManager owner;

    KillVzwAppsRunnable(CooldownManager owner) {
        this.owner = owner;
    }

    @Override // java.lang.Runnable
    public void run() {
        try {
            Intent intent = new Intent("com.samsung.CHECK_COOLDOWN_LEVEL");
            this.owner.cooldownList = new HashMap();
            // The single entry carries false, whereas the battery path marks its whitelisted
            // packages true.
            this.owner.cooldownList.put("com.into.stability", false);
            intent.putExtra("check_cooldown_level", this.owner.vzwLevel);
            intent.putExtra("check_cooldown_list", this.owner.cooldownList);
            if (FeatureFlags.altMessages) {
                intent.putExtra("overheat_id", 17043193);
            } else {
                intent.putExtra("overheat_id", 17043191);
            }
            this.owner.context.sendBroadcastAsUser(intent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
            // Pending is cleared before the kill step. If that step throws, the flag stays cleared
            // while vzwCooldownActive stays false.
            this.owner.vzwCooldownPending = false;
            if (!this.owner.vzwCooldownActive) {
                int numAppKilled = this.owner.killBackgroundApps(this.owner.vzwLevel);
                if (numAppKilled > 0) {
                    this.owner.showCooldownDialog(numAppKilled);
                }
                this.owner.vzwCooldownActive = true;
            }
        } catch (Exception e) {
            RensarixLog.logDebugTagged(CooldownManager.logTag, "mKillVzwActiveApplicationsRunnable:: e = " + e.getMessage());
        }
    }
}
