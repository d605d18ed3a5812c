package app.cooldown;

/**
 * Handler task that marks the cooldown manager as ready.
 */
class CooldownFlagTask implements Runnable {
    final CoolDownManager owner;

    CooldownFlagTask(CoolDownManager manager) {
        this.owner = manager;
    }

    @Override
    public void run() {
        // Set when this task runs on the handler; nothing here resets it.
        owner.monitorReady = true;
    }
}
