/*
 * Media-resource listener that stores the reported pid list and encoder flag in GovernorExynos990.
 * It then checks whether the foreground profile's process id is in that list and records the
 * result in pidMatched, which feeds applyGovernor's POWER branch. It calls applyPending
 * afterwards.
 */
package governor;

import java.util.Iterator;

import app.power.ProcessManager;
import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class Exynos990PollListener extends MediaProviderBase {
    final GovernorExynos990 governor;

    Exynos990PollListener(GovernorExynos990 governor) {
        this.governor = governor;
    }

    public void handlePoll(MediaResourceState state) {
        if (state == null) {
            return;
        }
        GovernorExynos990.setPids(this.governor, state.getPids());
        GovernorExynos990.setThermalLimited(this.governor, state.isEncoderActive());
        // The match is recomputed only when the encoder flag is off and the list is non-empty;
        // otherwise pidMatched keeps its previous value.
        if (!GovernorExynos990.isThermalLimited(this.governor) && GovernorExynos990.getFreqList(this.governor) != null && GovernorExynos990.getFreqList(this.governor).size() > 0) {
            int currentPid = ProcessManager.findPidByProcessName(this.governor.context, this.governor.profile);
            Iterator it = GovernorExynos990.getFreqList(this.governor).iterator();
            while (it.hasNext()) {
                // Example: with pids [5, 7] and a current pid of 7, element 5 sets pidMatched
                // false, then element 7 sets it true and ends the loop. With pid 9, the loop ends
                // with pidMatched false.
                if (((Integer) it.next()).equals(currentPid)) {
                    GovernorExynos990.setPidMatched(this.governor, true);
                    break;
                }
                GovernorExynos990.setPidMatched(this.governor, false);
            }
        }
        this.governor.applyPending();
    }

    @Override
    public void onEventOccurred(Event event) {
        handlePoll((MediaResourceState) event);
    }
}
