/*
 * Tracks media-resource state for an S5e9925Governor. It first writes a value to sysfs node
 * 4204064 through the governor's sysfsManager. It then stores the pid list and encoder flag, and
 * re-applies either directly or after checking the foreground package's pid.
 */
package governor;

import app.power.ProcessManager;
import com.samsung.android.os.SemDvfsManager;
import media.MediaProviderBase;
import media.MediaResourceState;
import polling.Event;

class S5e9925LaunchListener extends MediaProviderBase {
    final S5e9925Governor governor;

    S5e9925LaunchListener(S5e9925Governor governor) {
        this.governor = governor;
    }

    public void handleEvent(MediaResourceState mediaEvent) {
        SemDvfsManager semDvfsManager;
        String str;
        if (mediaEvent == null) {
            return;
        }
        // hasPids true writes "100000000", otherwise "0"; this write happens before the stored pid
        // list is replaced.
        if (mediaEvent.hasPids()) {
            semDvfsManager = S5e9925Governor.getSysfsManager(this.governor);
            str = "100000000";
        } else {
            semDvfsManager = S5e9925Governor.getSysfsManager(this.governor);
            str = "0";
        }
        semDvfsManager.sysfsWrite(4204064, str);
        S5e9925Governor.setPids(this.governor, mediaEvent.getPids());
        S5e9925Governor.setReleased(this.governor, mediaEvent.isEncoderActive());
        // While the encoder flag is set, applyGovernor's pid branch ignores pidMatched, so no
        // lookup is done.
        if (S5e9925Governor.isReleased(this.governor)) {
            this.governor.applyPending();
        } else if (S5e9925Governor.getPids(this.governor) == null || S5e9925Governor.getPids(this.governor).size() <= 0) {
            S5e9925Governor.setPidMatched(this.governor, false);
            S5e9925Governor.setReleased(this.governor, false);
            this.governor.applyPending();
        } else {
            // Resolves the pid of governor.packageName, which the package listener stored;
            // onPidChanged then sets pidMatched and re-applies.
            this.governor.onPidChanged(ProcessManager.findPidByProcessName(this.governor.context, this.governor.packageName));
        }
    }

    @Override
    public void onEventOccurred(Event e) {
        handleEvent((MediaResourceState) e);
    }
}
