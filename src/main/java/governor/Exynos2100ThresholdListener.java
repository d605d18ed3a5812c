/*
 * Rechecks the Exynos2100Governor's pid match whenever a process becomes foreground.
 */
package governor;

import app.monitor.ForegroundProcessProviderBase;
import app.monitor.ProcessStateEvent;
import polling.Event;

class Exynos2100ThresholdListener extends ForegroundProcessProviderBase {
    final Exynos2100Governor governor;

    Exynos2100ThresholdListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(ProcessStateEvent processEvent) {
        if (processEvent == null) {
            return;
        }
        int mPid = processEvent.getPid();
        // Runs only while a match exists: a new foreground pid outside the list clears the match
        // through onPidChanged. An unmatched state is never changed here; matching is left to the
        // launch listener's lookup.
        if (processEvent.isForeground() && Exynos2100Governor.isPidMatched(this.governor)) {
            this.governor.onPidChanged(mPid);
        }
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((ProcessStateEvent) e);
    }
}
