/*
 * Runnable that, when run, builds an OverheatMonitor from the owning ThermalService's context and
 * stores it in that service's bigDataReporter field.
 */
package app.manager;

import com.sec.android.rensarix.thermal.bigdata.OverheatMonitor;

class BigDataInitRunnable implements Runnable {
    final ThermalService owner;

    BigDataInitRunnable(ThermalService service) {
        this.owner = service;
    }

    @Override
    public void run() {
        this.owner.bigDataReporter = new OverheatMonitor(this.owner.context);
    }
}
