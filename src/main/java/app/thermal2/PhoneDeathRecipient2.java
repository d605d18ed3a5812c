/*
 * Binder death callback for SaDisableController. When the phone process dies, it logs with the
 * controller's tag and sets the controller's telephony to null through setTelephony.
 */
package app.thermal2;

import android.os.IBinder;

import app.thermal.ThermalManager;

class PhoneDeathRecipient2 implements IBinder.DeathRecipient
{
    final SaDisableController controller;
    
    PhoneDeathRecipient2(final SaDisableController controller) {
        this.controller = controller;
    }
    
    @Override
    public void binderDied() {
        final StringBuilder sb = new StringBuilder();
        sb.append(this.controller.tag);
        sb.append(":: phone process died");
        ThermalManager.logSetting(sb.toString());
        SaDisableController.setTelephony(this.controller, null);
    }
}
