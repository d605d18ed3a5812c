/*
 * Runnable that passes the limiter's power manager, -1, its pending limit and its default limit to
 * FrameworkExtras.setMasterBrightnessLimit.
 */
package app.thermal2;

import platform.FrameworkExtras;

class MasterBrightnessTask implements Runnable
{
    final BrightnessLimiter owner;
    
    MasterBrightnessTask(final BrightnessLimiter owner) {
        this.owner = owner;
    }
    
    @Override
    public void run() {
        FrameworkExtras.setMasterBrightnessLimit(BrightnessLimiter.getPowerManager(this.owner), -1, BrightnessLimiter.getPendingLimit(this.owner), BrightnessLimiter.getDefaultLimit(this.owner));
    }
}
