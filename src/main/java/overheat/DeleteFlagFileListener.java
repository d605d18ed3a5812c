/*
 * Removes the overheat marker file when the clear-shutdown poller fires, undoing the file that
 * ShutdownRequestListener creates. If the file is already absent, the event changes nothing.
 */
package overheat;

import polling.Event;
import shutdown.ClearShutdownGenerator;
import shutdown.ClearShutdownHandler;

class DeleteFlagFileListener extends ClearShutdownGenerator {
    final CooldownManager owner;

    DeleteFlagFileListener(CooldownManager owner) {
        this.owner = owner;
    }

    public void handleClear(ClearShutdownHandler evt) {
        if (CooldownManager.getOverheatFile(this.owner).exists()) {
            CooldownManager.getOverheatFile(this.owner).delete();
        }
    }

    @Override
    public void onEventOccurred(Event val) {
        handleClear((ClearShutdownHandler) val);
    }
}
