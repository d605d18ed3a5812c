/*
 * Self-rescheduling task that refreshes the engine and updates its logger, then posts itself again
 * after 10 or 30 seconds.
 */
package app.thermal2;

import app.thermal.ThermalManager;

class PeriodicThermalCheck implements Runnable {
    final SsrmSettingsEngine engine;

    PeriodicThermalCheck(SsrmSettingsEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        int delay;
        // Each step has its own try, so a failure in one neither skips the other nor stops the
        // rescheduling below.
        try {
            this.engine.periodicUpdate();
        } catch (Exception e) {
            ThermalManager.logException(e);
            e.printStackTrace();
        }
        try {
            if (SsrmSettingsEngine.getLogger(this.engine) != null) {
                SsrmSettingsEngine.getLogger(this.engine).update(false);
            }
        } catch (Exception e2) {
            ThermalManager.logException(e2);
            e2.printStackTrace();
        }
        // Poll more often while the reading is outside its normal range
        if (SsrmSettingsEngine.getLastLimit(this.engine) != -999) {
            delay = (SsrmSettingsEngine.getLastLimit(this.engine) > 350 || SsrmSettingsEngine.getLastLimit(this.engine) < 100) ? 10000 : 30000;
        } else {
            // Used only while lastLimit is still -999; a battery reading of 340 gives 10000 ms,
            // and 200 gives 30000 ms.
            delay = (SsrmSettingsEngine.getLastTemp(this.engine) > 330 || SsrmSettingsEngine.getLastTemp(this.engine) < 50) ? 10000 : 30000;
        }
        SsrmSettingsEngine.getHandler(this.engine).postDelayed(this, delay);
    }
}
