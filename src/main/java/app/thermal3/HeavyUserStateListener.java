package app.thermal3;

import android.os.SystemProperties;
import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;
import app.power.ServiceHolder;

/**
 * Proxy for foreground app events.
 */

class HeavyUserStateListener extends AppResumeProviderBase {

    /**
     * The owning {@code HeavyUserMonitor} instance.
     */
    final HeavyUserMonitor owner;

    /**
     * Creates a default instance.
     * @param owner the {@code HeavyUserMonitor} instance
     */
    HeavyUserStateListener(HeavyUserMonitor owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent event) {
        owner.foregroundApp = event.getPackageName();
        // Any mode other than zero counts as in call.
        owner.inCallState = (event.getMode() != 0);
        // A system app in front ends the heavy state at once, resetting the property and the
        // forwarded status together.
        if (owner.heavyUser && AppPolicyManager.isSystemApp(owner.foregroundApp)) {
            owner.heavyUser = false;
            SystemProperties.set("dev.rensarix.thermal.hv", "0");
            ServiceHolder.forwardStatus("Heavyuser", false);
        }
    }

}
