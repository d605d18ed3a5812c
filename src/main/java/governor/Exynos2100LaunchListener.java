/*
 * Tracks media-resource state for an Exynos2100Governor: it copies the event's pid list and
 * encoder flag, then either re-applies directly or checks whether the foreground package's pid is
 * in that list.
 */
package governor;

import app.power.ProcessManager;
import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class Exynos2100LaunchListener extends MediaProviderBase {
    final Exynos2100Governor governor;

    Exynos2100LaunchListener(Exynos2100Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(MediaResourceState mediaEvent) {
        if (mediaEvent == null) {
            return;
        }
        Exynos2100Governor.setPids(this.governor, mediaEvent.getPids());
        Exynos2100Governor.setReleased(this.governor, mediaEvent.isEncoderActive());
        // While the encoder flag is set, applyGovernor's pid branch ignores pidMatched, so no pid
        // lookup is done.
        if (Exynos2100Governor.isReleased(this.governor)) {
            this.governor.applyPending();
        } else if (Exynos2100Governor.getPids(this.governor) == null || Exynos2100Governor.getPids(this.governor).size() <= 0) {
            Exynos2100Governor.setPidMatched(this.governor, false);
            Exynos2100Governor.setReleased(this.governor, false);
            this.governor.applyPending();
        } else {
            // Looks up the pid of the package name stored by the package listener; onPidChanged
            // then sets pidMatched and re-applies.
            this.governor.onPidChanged(ProcessManager.findPidByProcessName(this.governor.context, this.governor.packageName));
        }
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((MediaResourceState) e);
    }
}
