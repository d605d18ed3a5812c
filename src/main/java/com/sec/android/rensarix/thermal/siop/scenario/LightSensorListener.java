/*
 * Takes one lux reading per registration from the sensor used when none of the Z1, R2, T2 or O1
 * flags is set, and feeds it to HighBrightness.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class LightSensorListener implements SensorEventListener {
    final HighBrightness highBrightness;

    LightSensorListener(HighBrightness hbmScenario) {
        super();
        highBrightness = hbmScenario;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int lux = (int) event.values[0];
        HighBrightness.stopSensor(highBrightness);

        // The flag is read after unregistering, so a clear() in between ends the chain: no sample
        // is added and nothing is re-posted.
        if (HighBrightness.isSensorActive(highBrightness)) {
            HighBrightness.addLuxSample(highBrightness, lux);
            HighBrightness.getHandler(highBrightness).postDelayed(
                    HighBrightness.getSensorRegisterRunnable(highBrightness), HighBrightness.getPeriodSensorCheck());
        }
    }
}
