/*
 * When a secret-code event carries the matching value, toggles the manager's flag file and copies
 * whether the file exists into FeatureFlags.cooldownDisabled. A present flag file means cooldown
 * is disabled, so creating it shows [OFF] and deleting it shows [ON]. ThermalService checks that
 * flag when it is constructed.
 */
package app.cooldown;

import android.widget.Toast;

import java.io.IOException;

import app.power.FeatureFlags;
import polling.Event;
import secretcode.SecretCodeBase;
import secretcode.SecretCodeResult;

/**
 * Listener that toggles cooldown mode via a secret code.
 */
class ToggleCooldownListener extends SecretCodeBase {
    final CoolDownManager owner;

    ToggleCooldownListener(CoolDownManager manager) {
        this.owner = manager;
    }

    public void toggleCooldownMode(SecretCodeResult secretCodeResult) {
        // Any other value is ignored.
        if ("26653696".equals(secretCodeResult.getValue())) {
            if (!CoolDownManager.getFlagFile(owner).exists()) {
                try {
                    // The toast is shown before the file is created. If createNewFile throws,
                    // flagFileExists keeps its old value, and that old value is what gets written
                    // to the feature flag.
                    Toast.makeText(owner.context, "Cooldown mode : [OFF]", 0).show();
                    CoolDownManager.getFlagFile(owner).createNewFile();
                    owner.flagFileExists = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(owner.context, "Cooldown mode : [ON]", 0).show();
                CoolDownManager.getFlagFile(owner).delete();
                owner.flagFileExists = false;
            }
            FeatureFlags.cooldownDisabled = owner.flagFileExists;
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        toggleCooldownMode((SecretCodeResult) event);
    }
}
