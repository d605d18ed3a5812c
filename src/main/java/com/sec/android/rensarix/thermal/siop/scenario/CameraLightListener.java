/*
 * Takes one lux reading per registration from the sensor chosen on the Z1, R2, T2 and O1 feature
 * paths and feeds it to HighBrightness.
 */
package com.sec.android.rensarix.thermal.siop.scenario;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

class CameraLightListener implements SensorEventListener {
    final HighBrightness highBrightness;

    CameraLightListener(HighBrightness hbmScenario) {
        super();
        highBrightness = hbmScenario;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        int lux = (int)event.values[0];
        // Unregistering on every reading makes sampling one-shot; while sampling stays active, the
        // value joins the average and re-registration is posted 10000 ms later.
        HighBrightness.stopSensor(highBrightness);

        if (HighBrightness.isSensorActive(highBrightness)) {
            HighBrightness.addLuxSample(highBrightness, lux);
            HighBrightness.getHandler(highBrightness).postDelayed(
                    HighBrightness.getSensorRegisterRunnable(highBrightness),
                    HighBrightness.getPeriodSensorCheck());
        }
    }
}
