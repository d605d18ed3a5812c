/*
 * Copies a connection change into DexStabilizerSettings.dexConnected and republishes both statuses
 * through applyState; an unchanged value is ignored.
 */
package app.thermal3;

import mitavik.MitaVikListenerBase;

class StabilizerListener extends MitaVikListenerBase {
    final DexStabilizerSettings settings;

    @Override
    public void onMitaVikChanged(boolean connected) {
        if (connected != this.settings.dexConnected) {
            this.settings.dexConnected = connected;
            this.settings.applyState();
        }
    }

    StabilizerListener(DexStabilizerSettings settings) {
        super();
        this.settings = settings;
    }
}
