/*
 * Copies the exclusive mode flag from charge events into an InstallerDelayController and
 * re-evaluates the installer state only when that flag changes, so other charge updates cause no
 * work.
 */
package app.thermal3;

import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;
import polling.Event;

class InstallerStateListener extends BatteryStatusGeneratorBase {
    final InstallerDelayController owner;

    InstallerStateListener(InstallerDelayController controller) {
        this.owner = controller;
    }

    public void onStateChanged(ChargeEvent state) {
        boolean exclusiveActive = state.isExclusiveMode();
        if (exclusiveActive != owner.exclusiveMode) {
            owner.exclusiveMode = exclusiveActive;
            owner.updateInstallerState();
        }
    }

    @Override
    public void onEventOccurred(Event event) {
        onStateChanged((ChargeEvent) event);
    }
}
