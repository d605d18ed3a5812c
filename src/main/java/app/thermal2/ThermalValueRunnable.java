/*
 * A runnable that, when run, fetches the owner's ThermalLimitManager and calls setLimit with index
 * 3 and the stored short value, or -1 when it was built with enabled false.
 */
package app.thermal2;

import app.thermal.ThermalLimitManager;

class ThermalValueRunnable implements Runnable {
    final CpLowModeController controller;
    final boolean enabled;
    private final short value;

    ThermalValueRunnable(CpLowModeController controller, boolean enabled, short value) {
        this.controller = controller;
        this.enabled = enabled;
        this.value = value;
    }

    @Override
    public void run() {
        ThermalLimitManager manager = ThermalRestrictionManager.getThermalManager(controller.owner);
        int i = 3;
        int value = enabled ? this.value : -1;
        manager.setLimit(i, value);
    }
}
