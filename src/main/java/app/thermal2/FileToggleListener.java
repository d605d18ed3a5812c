/*
 * Reacts to SIOP state events from MonitorManager by keeping the owner's marker file in step with
 * the disabled state. Each change of the file posts the owner's poll runnable after 500 ms, and
 * that runnable is a RebootTask.
 */
package app.thermal2;

import java.io.IOException;

import polling.Event;
import siop.SiopGeneratorBase;
import siop.SiopState;

class FileToggleListener extends SiopGeneratorBase {
    final PerfTuneManager owner;

    FileToggleListener(PerfTuneManager perfTuneManager) {
        owner = perfTuneManager;
    }

    public void handleState(SiopState state) {
        if (state.isSiopDisabled()) {
            // Acting only when the file is absent means repeated disabled events do not schedule
            // the task again.
            if (!PerfTuneManager.getStateFile(owner).exists()) {
                try {
                    PerfTuneManager.getStateFile(owner).createNewFile();
                    // If createNewFile throws, nothing is posted.
                    PerfTuneManager.getHandler(owner).postDelayed(PerfTuneManager.getPollRunnable(owner), 500);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (PerfTuneManager.getStateFile(owner).exists()) {
            PerfTuneManager.getStateFile(owner).delete();
            PerfTuneManager.getHandler(owner).postDelayed(PerfTuneManager.getPollRunnable(owner), 500);
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        handleState((SiopState) event);
    }
}
