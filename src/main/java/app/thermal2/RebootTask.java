/*
 * Reboots through the owner's PowerManager, using PerfTuneManager's class name as the reason. It
 * does nothing when no power manager was obtained.
 */
package app.thermal2;

class RebootTask implements Runnable {
    final PerfTuneManager owner;

    RebootTask(PerfTuneManager perfTuneManager) {
        owner = perfTuneManager;
    }

    @Override
    public void run() {
        if (PerfTuneManager.getPowerManager(owner) != null) {
            PerfTuneManager.getPowerManager(owner).reboot(PerfTuneManager.class.getName());
        }
    }
}
