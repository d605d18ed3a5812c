/*
 * When the remote phone process dies, it logs the death under the controller's tag and passes null
 * to CpLowModeController.setTelephony, dropping the controller's telephony reference.
 */
package app.thermal2;

import android.os.IBinder;

import app.thermal.ThermalManager;

class PhoneDeathRecipient4 implements IBinder.DeathRecipient {
    final CpLowModeController controller;

    PhoneDeathRecipient4(CpLowModeController controller) {
        this.controller = controller;
    }

    @Override
    public void binderDied() {
        ThermalManager.logSetting(controller.tag + ":: phone process died");
        CpLowModeController.setTelephony(controller, null);
    }
}
