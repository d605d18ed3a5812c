/*
 * Broadcasts the manager's current cooldown level and a one-entry package map to all users, using
 * the intent that CoolDownManager shares with its tasks. When broadcastPending is false it then
 * kills packages at that level and shows the cooldown dialog. It reads and writes
 * CoolDownManager's fields directly.
 */
package app.cooldown;

import android.os.UserHandle;

import app.power.FeatureFlags;

import java.util.HashMap;

/**
 * Task that broadcasts the current cooldown level.
 */
class ClearCooldownTask implements Runnable {
    final CoolDownManager owner;

    ClearCooldownTask(CoolDownManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        try {
            // A fresh map is built each run, so only the single entry below, mapped to false, is
            // sent.
            owner.cooldownList = new HashMap();
            owner.cooldownList.put("com.into.stability", false);
            // putExtra replaces extras with the same key on the shared intent, but extras that
            // other tasks put on it stay in place.
            owner.coolDownIntent.putExtra("check_cooldown_level", owner.cooldownLevel);
            owner.coolDownIntent.putExtra("check_cooldown_list", owner.cooldownList);
            if (FeatureFlags.altOverheatMessage) {
                owner.coolDownIntent.putExtra("overheat_id", 17043193);
            } else {
                owner.coolDownIntent.putExtra("overheat_id", 17043191);
            }
            this.owner.context.sendBroadcastAsUser(owner.coolDownIntent, UserHandle.ALL, "com.samsung.android.permission.SSRM_NOTIFICATION_PERMISSION");
            owner.cooldownPending = false;
            // broadcastPending gates the kill step: it runs once and is then skipped until
            // something clears the flag. A count above zero also shows the dialog.
            if (!owner.broadcastPending) {
                int listedPackage = owner.killPackages(owner.cooldownLevel);
                if (listedPackage > 0)
                    owner.showCoolDownDialog(listedPackage);
                owner.broadcastPending = true;
            }
            return;
        } catch (Exception e) {
        }
    }
}
