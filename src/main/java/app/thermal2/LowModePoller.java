/*
 * Re-sends the controller's current level, then reposts itself on the owner's handler 10 seconds
 * later, so it repeats until removed with removeCallbacks.
 */
package app.thermal2;

class LowModePoller implements Runnable {
    final CpLowModeController owner;

    LowModePoller(CpLowModeController cpLowModeController) {
        owner = cpLowModeController;
    }

    @Override
    public void run() {
        CpLowModeController.applyMode(owner, CpLowModeController.getCurrentMode(owner));
        ThermalRestrictionManager.getHandler(owner.owner).postDelayed(this, 10000);
    }
}
