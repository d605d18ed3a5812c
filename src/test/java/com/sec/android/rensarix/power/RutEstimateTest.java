/*
 * Checks the remaining-usage estimates that PowerService computes from stored rut_table samples.
 * Eight daily samples are saved before the service starts, then a discharging 50% battery state is
 * delivered and the main looper idled. The estimate calls are checked against figures derived from
 * the 540-seconds-per-percent samples, including the -2 answer for indexes outside the table.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;

import app.monitor3.MonitorManager;
import app.power3.RutDatabaseHelper;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RUT estimate from the stored rut_table samples (PowerUsageHistory, the default estimator). */
@RunWith(RobolectricTestRunner.class)
public class RutEstimateTest {
    @Test
    public void estimatesFromEightDaysOfSamples() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.BATTERY_STATS");
        ArrayList<String> days = new ArrayList<>();
        for (int day = 1; day <= 8; day++) {
            // Each entry is a date, 1 and a seconds value; only day 1 differs, with 300, so
            // dropping the lowest day leaves seven days of 540.
            days.add("2026-12-0" + day + ",1," + (day == 1 ? 300 : 540)); // 540 s per 1%; the lowest day is left out
        }
        RutDatabaseHelper.getInstance(app).saveRutEntries(days);
        // Sticky before construction so the service sees 50% and discharging at once; it is sent
        // again after construction to deliver a change event as well.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", 3));
        MonitorManager.getInstance(app);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        PowerService service = new PowerService(app, thread);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50).putExtra("status", 3));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // 540 s per percent times 50 percent is 27000 s, divided by 60 gives 450 minutes.
        assertEquals(540 * 50 / 60, service.getRemainingUsageTime(0)); // minutes left at 50%
        // 540 times 100 percent gives 54000 s, or 900 minutes.
        assertEquals(540 * 100 / 60, service.getEstimate(5, "")); // minutes for a full charge
        assertEquals(-2, service.getRemainingUsageTime(40)); // outside the estimate table
        assertEquals(-2, service.getEstimate(39, "sem_power_mode_limited_apps_and_home_screen:1")); // the offset slot is past the table
        service.getEstimate(0, "sem_power_mode_limited_apps_and_home_screen:0"); // the offset is static: clear it again
    }
}
