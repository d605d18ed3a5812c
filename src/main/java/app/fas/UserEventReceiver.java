/*
 * Maps user lifecycle broadcasts to FasDbManager requests. USER_ADDED triggers an add only for
 * managed profiles, and USER_REMOVED triggers a remove only for managed profiles. USER_SWITCHED
 * clears the launcher-activity cache and then adds the user whatever its kind.
 */
package app.fas;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class UserEventReceiver extends BroadcastReceiver {

    final FasManager manager;

    UserEventReceiver(FasManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 when the extra is missing; isManagedProfile then finds no user and returns false.
        int userId = intent.getIntExtra("android.intent.extra.user_handle", -1);
        Log.d(FasManager.getTag(), "broadcast received action : " + action + " userId : " + userId);

        if ("android.intent.action.USER_ADDED".equals(action)) {
            if (!this.manager.isManagedProfile(context, userId)) {
                return;
            }
        } else if ("android.intent.action.USER_REMOVED".equals(action)) {
            if (this.manager.isManagedProfile(context, userId)) {
                FasDbManager.getInstance().sendRemoveUser(userId);
                return;
            }
            return;
        } else if (!"android.intent.action.USER_SWITCHED".equals(action)) {
            return;
        } else {
            // Cleared so that later passes do not reuse launcher activities loaded for the
            // previous user.
            AppOpsHelper.getInstance().clearLauncherActivities();
        }
        FasDbManager.getInstance().sendAddUser(userId);
    }
}
