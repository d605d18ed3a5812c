/*
 * Runnable whose only effect is setting CarrierFeatures.enabled, which isFlagSet later reads.
 */
package app.power;

class SetFlagTask implements Runnable {
    SetFlagTask() {
    }

    @Override
    public void run() {
        CarrierFeatures.enabled = true;
    }
}
