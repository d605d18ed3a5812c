package app.monitor2;

/**
 * Polls the controller repeatedly: each run calls updateLevel, then reposts itself after 120 s
 * when the reading is far from every threshold, or after 10 s when it is near one.
 */
class TemperaturePollTask implements Runnable {
    final TemperatureController owner;

    TemperaturePollTask(TemperatureController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.updateLevel();
        int delay = (TemperatureController.isAwayFromThresholds(owner)) ? 120000 : 10000;
        owner.handler.postDelayed(this, delay);
    }
}
