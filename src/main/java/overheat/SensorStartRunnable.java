/*
 * Starts the manager's sensor checker, passing FpsLockOnRunnable and FpsLockOffRunnable as the two
 * callbacks it may run.
 */
package overheat;

class SensorStartRunnable implements Runnable {
    final GameLockManager manager;

    SensorStartRunnable(GameLockManager gameLockManager) {
        this.manager = gameLockManager;
    }

    @Override
    public void run() {
        GameLockManager.getSensorChecker(this.manager).startWithCallback(GameLockManager.getFpsOnRunnable(this.manager), GameLockManager.getFpsOffRunnable(this.manager));
    }
}
