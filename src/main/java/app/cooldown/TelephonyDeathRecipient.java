/*
 * Clears the CP low mode controller's cached telephony service when its binder dies, so the next
 * control pass fetches it again.
 */
package app.cooldown;

import android.os.IBinder;

class TelephonyDeathRecipient implements IBinder.DeathRecipient {

    final CpLowModeController owner;

    TelephonyDeathRecipient(CpLowModeController controller) {
        owner = controller;
    }

    @Override
    public void binderDied() {
        CpLowModeController.setTelephony(owner, null);
    }
}
