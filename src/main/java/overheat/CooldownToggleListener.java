/*
 * Flips cooldown mode when the secret-code poller delivers one specific code value. The cooldown
 * file on disk is the lasting switch. If it is absent, the handler creates it and sets the owner's
 * cooldownMode to true. If it is present, it deletes it and sets the flag to false. Each flip
 * shows a toast, logs through ThermalManager when an instance exists, and copies the flag into
 * ThermalFeatureFlags.testMode.
 */
package overheat;

import android.widget.Toast;

import java.io.IOException;

import app.manager.ThermalFeatureFlags;
import app.thermal.ThermalManager;
import polling.Event;
import secretcode.SecretCodeBase;
import secretcode.SecretCodeResult;

class CooldownToggleListener extends SecretCodeBase {
    final CooldownManager owner;

    CooldownToggleListener(CooldownManager owner) {
        this.owner = owner;
    }

    public void handleSecretCode(SecretCodeResult val) {
        // Any other code value is ignored, leaving the file and both flags untouched.
        if ("26653696".equals(val.getValue())) {
            if (!CooldownManager.getCooldownFile(this.owner).exists()) {
                try {
                    Toast.makeText(this.owner.context, "Cooldown mode : [OFF]", 0).show();
                    CooldownManager.getCooldownFile(this.owner).createNewFile();
                    this.owner.cooldownMode = true;
                    if (ThermalManager.getInstance() != null) {
                        ThermalManager.logSetting(">>> Cooldown mode : [OFF]");
                    }
                } catch (IOException e) {
                    // If creation fails, cooldownMode keeps its old value, and that unchanged
                    // value is still copied into testMode below.
                    e.printStackTrace();
                }
            } else {
                Toast.makeText(this.owner.context, "Cooldown mode : [ON]", 0).show();
                CooldownManager.getCooldownFile(this.owner).delete();
                this.owner.cooldownMode = false;
                if (ThermalManager.getInstance() != null) {
                    ThermalManager.logSetting(">>> Cooldown mode : [ON]");
                }
            }
            ThermalFeatureFlags.testMode = this.owner.cooldownMode;
        }
    }

    @Override
    public void onEventOccurred(Event val) {
        handleSecretCode((SecretCodeResult) val);
    }
}
