/*
 * Writes 2 to ids 0x301304 and 0x301300 through a SemDvfsManager on each reapply while the MileTra
 * listener reports the mode enabled. When it is disabled nothing is written, so values written
 * earlier are not reset here.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;
import com.samsung.android.os.SemDvfsManager;

public class GovernorSd8998 extends GovernorBase {

    // Appstate
    private boolean enabled = false;

    // Listener
    private SD8998ScreenListener screenListener = null;

    // Context & SemDvfs
    private SemDvfsManager sysfsManager = null;
    Context context;

    public GovernorSd8998(Context context) {
        this.context = context;

        // Now, create manager
        sysfsManager = SemDvfsManager.createInstance(context, "GovernorSD8998_SYSFS", -999);
        // Handle dash mode changes
        screenListener = new SD8998ScreenListener(this);
        MonitorManager.getInstance(context).processEvent(screenListener);
    }

    /**
     * Only SD8998ScreenListener sets this flag; it starts false, so nothing is written until the
     * first enabled event.
     */
    static void setEnabled(GovernorSd8998 owner, boolean enabled) {
        owner.enabled = enabled;
    }

    /**
     * Update governor parameters by applying system state.
     */
    @Override
    void applyGovernor() {
        // Dash mode
        if(enabled) {
            sysfsManager.sysfsWrite(0x301304, "2");
            sysfsManager.sysfsWrite(0x301300, "2");
        }
    }
}
