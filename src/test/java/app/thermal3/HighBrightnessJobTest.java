/*
 * Registers a light sensor, starts the service, reports thermal readings and then feeds lux
 * windows, reading SsrmSettingsEngine's scenario set after each window. The thermal loop repeats
 * one reading list 30 times, 30 ms apart, so other threads have real time to take it while the
 * shadow clock stands still. Last, it reads the first entry of the service's components list by
 * reflection and expects its directPowerControl field to be set.
 */
package app.thermal3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.util.ReflectionHelpers;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

/**
 * High-brightness control: a warm rear (APR 42 C) starts lux sampling; six samples averaging 3000 lux or more turn the
 * scenario on, below 1500 off.
 */
@RunWith(RobolectricTestRunner.class)
public class HighBrightnessJobTest {
    @Test
    public void brightLightOnAWarmPhoneTurnsHighBrightnessOn() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // The sensor is added before the service is created, so it is listed when the service
        // starts.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        ArrayList<SehTemperature> list = new ArrayList<>();
        list.add(new SehTemperature("AP", 0, 40f));
        list.add(new SehTemperature("APR", 0, 42f));
        for (int i = 0; i < 30; i++) {
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        // 3500 lux is above the 3000 average that turns the scenario on, and 100 lux is below the
        // 1500 that turns it off.
        luxWindow(sensors, light, 3500f);
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("HighBrightness"));
        luxWindow(sensors, light, 100f);
        assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("HighBrightness"));
        // the device's brightness table lets the monitors after it be built
        Object thermal = ((List<?>) ReflectionHelpers.getField(service, "components")).get(0);
        // Both fields are reached by name, so renaming components or directPowerControl breaks
        // this check.
        assertNotNull(ReflectionHelpers.getField(thermal, "directPowerControl"));
    }

    /**
     * Six equal samples average to the value itself, e.g. 3500. Each is followed by 11 s of
     * main-looper time and 200 ms of real time for other threads.
     */
    private static void luxWindow(SensorManager sensors, Sensor light, float lux) throws InterruptedException {
        for (int i = 0; i < 6; i++) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {lux}).build());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
            Thread.sleep(200);
        }
    }
}
