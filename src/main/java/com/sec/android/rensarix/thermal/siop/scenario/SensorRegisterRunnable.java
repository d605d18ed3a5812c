/*
 * Re-registers the lux sensor on the handler; it is posted at once when sampling starts, then
 * 10000 ms after each reading.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

class SensorRegisterRunnable implements Runnable {
    final HighBrightness highBrightness;

    SensorRegisterRunnable(HighBrightness hbmScenario) {
        highBrightness = hbmScenario;
    }

    @Override
    public void run() {
        HighBrightness.startSensor(highBrightness);
    }
}
