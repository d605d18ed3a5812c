/*
 * Handles a shutdown request in two independent steps. First it makes sure the overheat marker
 * file exists. Then, if the owner has a context, it calls writeCpuOnline(0) when
 * cpuOfflineOnShutdown is set and starts the shutdown request activity without confirmation,
 * giving a cooldown reason. Each step catches its own exceptions, so a failure creating the file
 * does not block the shutdown request.
 */
package overheat;

import android.content.Intent;
import android.os.UserHandle;

import java.io.IOException;

import app.power.FeatureFlags;
import polling.Event;
import shutdown.RequestShutdownGenerator;
import shutdown.RequestShutdownHandler;

class ShutdownRequestListener extends RequestShutdownGenerator {
    final CooldownManager owner;

    ShutdownRequestListener(CooldownManager owner) {
        this.owner = owner;
    }

    public void handleRequest(RequestShutdownHandler evt) {
        // An existing file is left as it is. DeleteFlagFileListener removes it on the clear event.
        if (!CooldownManager.getOverheatFile(this.owner).exists()) {
            try {
                CooldownManager.getOverheatFile(this.owner).createNewFile();
                try {
                    // The permission change has its own catch, so a failure there still leaves the
                    // created file in place.
                    CooldownManager.setFilePermissions(CooldownManager.getOverheatFile(this.owner), 420);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        if (this.owner.context != null) {
            try {
                if (FeatureFlags.cpuOfflineOnShutdown) {
                    this.owner.writeCpuOnline(0);
                }
                Intent sdIntent = new Intent("com.android.internal.intent.action.REQUEST_SHUTDOWN");
                sdIntent.putExtra("android.intent.extra.KEY_CONFIRM", false);
                sdIntent.setFlags(268435456);
                sdIntent.putExtra("android.intent.extra.REBOOT_REASON", "[SSRM] BatteryCoolDownMode");
                this.owner.context.startActivityAsUser(sdIntent, UserHandle.CURRENT);
            } catch (Exception e3) {
                e3.printStackTrace();
            }
        }
    }

    @Override
    public void onEventOccurred(Event val) {
        handleRequest((RequestShutdownHandler) val);
    }
}
