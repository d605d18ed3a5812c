package app.thermal3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;

import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

/** High-brightness control: a warm rear (APR 42 C) starts lux sampling; six samples averaging 3000 lux or more turn the scenario on. */
@RunWith(RobolectricTestRunner.class)
public class HighBrightnessJobTest {
    @Test
    public void brightLightOnAWarmPhoneTurnsHighBrightnessOn() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        ArrayList<SehTemperature> list = new ArrayList<>();
        list.add(new SehTemperature("AP", 0, 40f));
        list.add(new SehTemperature("APR", 0, 42f));
        for (int i = 0; i < 30; i++) {
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {3500f}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Thread.sleep(200);
        }
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("HighBrightness"));
    }
}
