/*
 * Gives short performance boosts through a SemDvfsManager and a Handler. A foreground app change
 * calls boostPinned, which writes 1 to the surfaceflinger schedtune pinned_boost node and posts
 * message 3; BoostHandler writes 0 back 300 ms later. A non-null event from MT6768ScreenListener
 * runs startThread, which moves the handler from the main looper to a dedicated thread once.
 * Biometric state is stored and reapplied, which writes b0 to id 0x302000 while auth is active.
 */
package governor;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import app.biometric.BiometricState;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.AppPolicyManager;
import app.power.SysfsUtil;
import com.samsung.android.os.SemDvfsManager;

public class GovernorMt6768 extends GovernorBase {

    // Context & SemDvfs
    private SemDvfsManager sysfsManager = null;
    private AppPolicyManager policyManager = null;
    private MT6768ScreenListener screenListener = null;
    private ForegroundAppEvent foregroundEvent = null;
    private MT6768StateListener stateListener = null;
    private BiometricState hintLevel = null;
    private MT6768ForegroundListener foregroundListener = null;
    Context context;
    // Handler
    Handler handler;
    /**
     * Non-null after the first startThread call; later calls return early, so only one thread is
     * ever started.
     */
    private HandlerThread governorThread = null;

    // locals
    String foregroundApp = "";

    public GovernorMt6768(Context context) {
        this.context = context;

        // Now, create manager
        sysfsManager = SemDvfsManager.createInstance(context, "GovernorMT6768_SYSFS", -999);
        policyManager = AppPolicyManager.getInstance(context);

        // Main-looper handler until a battery event makes startThread replace it.
        handler = new BoostHandler(this, context.getMainLooper());
        // Register new screenListener
        screenListener = new MT6768ScreenListener(this);
        MonitorManager.getInstance(context).processEvent(screenListener);

        // foreground app state listener
        stateListener = new MT6768StateListener(this);
        MonitorManager.getInstance(context).processEvent(stateListener);

        // Biometric auth boost
        foregroundListener = new MT6768ForegroundListener(this);
        MonitorManager.getInstance(context).processEvent(foregroundListener);
    }

    static ForegroundAppEvent getForegroundEvent(GovernorMt6768 owner) {
        return owner.foregroundEvent;
    }

    static void setHint(GovernorMt6768 owner, BiometricState hintLevel) {
        owner.hintLevel = hintLevel;
    }

    static void setForegroundEvent(GovernorMt6768 owner, ForegroundAppEvent foregroundEvent) {
        owner.foregroundEvent = foregroundEvent;
    }

    @Override
    void applyGovernor() {

        // Only the auth boost goes through here. The pinned boost is written directly by
        // boostPinned and BoostHandler, not through applyGovernor.
        if(hintLevel != null) {
            if(hintLevel.getAuthActive()) {
                sysfsManager.sysfsWrite(0x302000, "b0");
            }
        }
    }

    /**
     * The first call starts the thread and replaces handler; later calls reuse it.
     */
    public void startThread() {
        if (governorThread != null) {
            return;
        }

        // create handler thread
        HandlerThread handler = new HandlerThread("Governor Thread", 1);
        // Start
        handler.start();
        governorThread = handler;
        // Get handler
        this.handler = new BoostHandler(this, handler.getLooper());
    }

    /**
     * Each call rewrites 1 and drops any pending reset before posting a new one, so changes at 0,
     * 200 and 400 ms keep the boost until 700 ms.
     */
    public void boostPinned(String foregroundApp) {
        // boost sf pinned
        SysfsUtil.writeSysfs(tag, "/dev/stune/sf/schedtune.pinned_boost","1");
        // remove delayed reset
        handler.removeMessages(3);
        // message
        Message message = handler.obtainMessage();
        // type
        message.what = 3;
        // handling
        handler.sendMessageDelayed(message, 300);
        // Apply governor
        applyPending();
    }
}
