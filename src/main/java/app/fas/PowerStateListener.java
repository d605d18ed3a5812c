/*
 * On every power-mode event, regardless of its content, asks FasDbManager to send a shutdown.
 */
package app.fas;

import app.powersave.PowerModeIdentifierBase;
import app.powersave.PowerSaveListener;

import polling.Event;

class PowerStateListener extends PowerModeIdentifierBase {
    final FasManager manager;

    PowerStateListener(FasManager manager) {
        this.manager = manager;
    }

    public void onPowerStateChanged(PowerSaveListener event) {
        FasDbManager.getInstance().sendShutdown();
    }

    @Override
    public void onEventOccurred(Event event) {
        onPowerStateChanged((PowerSaveListener) event);
    }
}
