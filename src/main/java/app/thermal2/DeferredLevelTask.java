/*
 * Runnable that sends a brightness value to the manager's thermal manager through setLimit with
 * first argument 1. It passes -1 when the value equals the limiter's maximum brightness.
 */
package app.thermal2;

class DeferredLevelTask implements Runnable
{
    final BrightnessLimiter owner;
    final int brightness;
    
    DeferredLevelTask(final BrightnessLimiter owner, final int brightness) {
        this.owner = owner;
        this.brightness = brightness;
    }
    
    @Override
    public void run() {
        int n;
        if (this.brightness == BrightnessLimiter.getMaxBrightness(this.owner)) {
            n = -1;
        }
        else {
            n = this.brightness;
        }
        ThermalRestrictionManager.getThermalManager(this.owner.manager).setLimit(1, n);
    }
}
