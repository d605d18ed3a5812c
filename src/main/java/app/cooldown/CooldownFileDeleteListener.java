/*
 * Removes the cooldown shutdown file that ShutdownListener creates when a clear-shutdown event
 * arrives; the event's contents are not read.
 */
package app.cooldown;

import polling.Event;
import shutdown.ClearShutdownGenerator;
import shutdown.ClearShutdownHandler;

/**
 * Listener that deletes the cooldown shutdown file when system shutdown is cleared.
 */
class CooldownFileDeleteListener extends ClearShutdownGenerator {
    final CoolDownManager owner;

    CooldownFileDeleteListener(CoolDownManager manager) {
        this.owner = manager;
    }

    public void deleteCooldownFile(ClearShutdownHandler clearShutdownHandler) {
        if (CoolDownManager.getShutdownFile(owner).exists()) {
            CoolDownManager.getShutdownFile(owner).delete();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        // The event must be a ClearShutdownHandler; any other type throws ClassCastException here.
        deleteCooldownFile((ClearShutdownHandler) event);
    }
}
