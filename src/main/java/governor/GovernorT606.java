/*
 * Writes "lcdon" through its SemDvfsManager once at construction, marks itself ready and registers
 * an LcdStateListener. The static accessors give listeners in this package read and write access
 * to the ready and screen-on flags, and a way to reach the manager.
 */
package governor;

import android.content.Context;

import app.monitor3.MonitorManager;

import com.samsung.android.os.SemDvfsManager;

public class GovernorT606 extends GovernorBase {
    Context context = null;
    private SemDvfsManager dvfsManager = null;
    private boolean screenOn = false;
    private boolean ready = false;
    private LcdStateListener lcdReceiver = null;

    public GovernorT606(Context context) {
        this.context = context;
        this.dvfsManager = SemDvfsManager.createInstance(context, "GovernorT606_SYSFS", -999);
        this.dvfsManager.sysfsWrite(3149824, "lcdon");
        this.ready = true;
        this.lcdReceiver = new LcdStateListener(this);
        MonitorManager.getInstance(context).processEvent(this.lcdReceiver);
    }

    static boolean isReady(GovernorT606 governor) {
        return governor.ready;
    }

    static boolean isScreenOn(GovernorT606 governor) {
        return governor.screenOn;
    }

    static SemDvfsManager getDvfsManager(GovernorT606 governor) {
        return governor.dvfsManager;
    }

    static void setReady(GovernorT606 governor, boolean ready) {
        governor.ready = ready;
    }
    static void setScreenOn(GovernorT606 governor, boolean screenOn) {
        governor.screenOn = screenOn;
    }

    /**
     * Empty, so applyPending writes only the entries registered in the base tables.
     */
    @Override
    void applyGovernor() {
    }
}
