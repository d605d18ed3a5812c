/*
 * Runnable whose run calls SiopBroadcaster.enableBroadcast to turn broadcasting back on.
 */
package app.manager;

import app.thermal2.SiopBroadcaster;

class ResetRunnable implements Runnable {

    final ThermalService owner;

    ResetRunnable(ThermalService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        SiopBroadcaster.enableBroadcast();
    }
}
