/*
 * When started, looks up the remote app mode system service and registers one MitaVikCallback on
 * it, which forwards each state change to the listeners this monitor holds.
 */
package mitavik;

import android.content.Context;

import com.samsung.android.remoteappmode.SemRemoteAppModeManager;

import polling.EventGenerator;

public class MitaVikMonitor extends EventGenerator {
    private SemRemoteAppModeManager manager;
    private final MitaVikCallback callback = new MitaVikCallback(this);

    @Override
    public String resetForceLog(){
        return MitaVikMonitor.class.getName();
    }

    @Override
    public void start2(Context context) {
        // The manager is looked up once and then cached. If the service is absent it stays null
        // and nothing is registered, with no error.
        if (this.manager == null) {
            this.manager = (SemRemoteAppModeManager) context.getSystemService("mitavik");
        }

        if (this.manager != null) {
            this.manager.registerMitaVikListener(this.callback);
        }
    }
}
