/*
 * Turns foreground events into MultiWindowMonitor's window mode, picture-in-picture and game
 * fields, and calls applyStates only when at least one of them changes.
 */
package app.thermal3;

import app.monitor.AppResumeProviderBase;
import app.monitor.ForegroundAppEvent;
import app.power.AppPolicyManager;

import java.util.Iterator;

class MultiWindowListener2 extends AppResumeProviderBase {
    final MultiWindowMonitor monitor;

    MultiWindowListener2(MultiWindowMonitor mwMonitor) {
        monitor = mwMonitor;
    }

    @Override
    public void onEventOccurred(ForegroundAppEvent evt) {
        int winMode = evt.getMode();
        boolean pip = evt.isInMultiWindow();
        boolean highEnabled = false;

        // a game counts only while a multi-window mode is active
        if (winMode != 0) {
            // The scan stops at the first game-profiled process.
            Iterator procs = evt.getProcesses().iterator();
            while (procs.hasNext()) {
                if (AppPolicyManager.isGameProfiled((String) procs.next())) {
                    highEnabled = true;
                    break;
                }
            }
        }

        // highModeEnabled is not compared here, so a change there does not by itself trigger
        // applyStates from this listener.
        if (monitor.windowMode != winMode || monitor.pipEnabled != pip || monitor.gameEnabled != highEnabled) {
            monitor.windowMode = winMode;
            monitor.pipEnabled = pip;
            monitor.gameEnabled = highEnabled;
            monitor.applyStates();
        }
    }
}
