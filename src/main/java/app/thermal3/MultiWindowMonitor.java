/*
 * Publishes four multi-window statuses. MultiWindowListener2 writes windowMode, pipEnabled and
 * gameEnabled and then calls applyStates. The constructor seeds highModeEnabled from the enhanced
 * processing state returned when EnhancedModeUpdateListener is registered.
 */
package app.thermal3;

import android.content.Context;

import app.monitor3.MonitorManager;
import app.power.ServiceHolder;
import app.probe.EnhancedProcessingState;

public class MultiWindowMonitor {
    final String tag = MultiWindowMonitor.class.getSimpleName();
    MultiWindowListener2 windowListener = null;
    EnhancedModeUpdateListener modeListener = null;
    Context context;
    /**
     * 0 means no multi-window; every status forwarded by applyStates requires a nonzero mode.
     */
    int windowMode = 0;
    boolean pipEnabled = false;
    boolean gameEnabled = false;
    boolean highModeEnabled = false;

    public MultiWindowMonitor(Context context0) {
        context = context0;
        windowListener = new MultiWindowListener2(this);
        modeListener = new EnhancedModeUpdateListener(this);

        MonitorManager mgr = MonitorManager.getInstance(context);
        mgr.processEvent(windowListener);
        
        // A null result leaves highModeEnabled false; the auto mode counts as enabled.
        EnhancedProcessingState state = (EnhancedProcessingState) mgr.processEvent(modeListener);
        if (state != null) {
            highModeEnabled = state.isOn() || state.isAuto();
        }
    }

    /**
     * All four statuses are forwarded on each call. For example, windowMode 2, pip false and game
     * true give MultiWindow true, GameInMultiWindow true and PipWindow false, and
     * HighModeMultiwindow follows highModeEnabled.
     */
    void applyStates() {
        ServiceHolder.forwardStatus("MultiWindow", windowMode != 0);
        ServiceHolder.forwardStatus("HighModeMultiwindow", highModeEnabled && windowMode != 0);
        ServiceHolder.forwardStatus("GameInMultiWindow", windowMode != 0 && gameEnabled);
        ServiceHolder.forwardStatus("PipWindow", pipEnabled && windowMode != 0);
    }
}
