/*
 * On a shutdown-request event, creates the manager's shutdown marker file if it is absent, then
 * launches the platform shutdown request activity for the current user with a cooldown reboot
 * reason. CooldownFileDeleteListener removes the same file when shutdown is cleared.
 */
package app.cooldown;

import android.content.Intent;
import android.os.UserHandle;

import java.io.IOException;

import polling.Event;
import shutdown.RequestShutdownGenerator;
import shutdown.RequestShutdownHandler;

/**
 * Listener that creates the cooldown shutdown file and requests a system shutdown.
 */
class ShutdownListener extends RequestShutdownGenerator {
    final CoolDownManager owner;

    ShutdownListener(CoolDownManager manager) {
        this.owner = manager;
    }

    public void requestShutdown(RequestShutdownHandler requestShutdownHandler) {
        // Permissions are set only on a newly created file; a file that already exists keeps the
        // permissions it has.
        if (!CoolDownManager.getShutdownFile(owner).exists()) {
            try {
                CoolDownManager.getShutdownFile(owner).createNewFile();
                try {
                    CoolDownManager.setFilePermissions(CoolDownManager.getShutdownFile(owner), 420);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            // With no context, no shutdown is requested, though the marker file may already have
            // been created.
            if (owner.context != null) {
                Intent intent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
                intent.putExtra("android.intent.extra.KEY_CONFIRM", false);
                intent.setFlags(268435456);
                intent.putExtra("android.intent.extra.REBOOT_REASON", "[SSRM] BatteryCoolDownMode");
                owner.context.startActivityAsUser(intent, UserHandle.CURRENT);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        requestShutdown((RequestShutdownHandler) event);
    }
}
