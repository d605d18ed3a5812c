/*
 * Runs one CP low mode control pass and reposts itself 10 s later, so a single post keeps polling
 * from then on.
 */
package app.cooldown;

class CpLowModePoller implements Runnable {

    final CpLowModeController owner;

    CpLowModePoller(CpLowModeController controller) {
        owner = controller;
    }

    @Override
    public void run() {
        CpLowModeController.pollCp(owner);
        ThermalController.getHandler(owner.owner).postDelayed(this, 10000L);
    }
}
