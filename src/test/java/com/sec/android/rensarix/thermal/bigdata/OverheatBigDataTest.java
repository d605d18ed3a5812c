/*
 * Tests the overheat monitor by feeding it LRP snapshots through ThermalEventListener2 and
 * counting the reports that SemHqmManager records. One monitor is kept in a static field and
 * reused by every test, so episode() counts reports as the difference from the count taken before
 * it starts. An episode is a hot poll, a looper advance of the given minutes, a second hot poll
 * and a closing poll at 390, with debugOverride on only for that span.
 */
package com.sec.android.rensarix.thermal.bigdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.os.SemHqmManager;

import app.manager.ThermalFeatureFlags;

import com.sec.android.rensarix.thermal.siop.Temperature;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.FrameworkExtras;

import rensarix.thermal.monitor.TemperatureReading;
import rensarix.thermal.monitor.ThermalTemperatureSnapshot;

/** Overheat big data: an episode above a threshold for more than five minutes is reported to HQM. */
@RunWith(RobolectricTestRunner.class)
public class OverheatBigDataTest {
    private static OverheatMonitor monitor;

    private static OverheatMonitor start() {
        if (monitor == null) {
            Application app = RuntimeEnvironment.getApplication();
            // The HQM service is registered before the monitor is built, so it is already in place
            // when the constructor runs.
            shadowOf(app).setSystemService("HqmManagerService", new SemHqmManager());
            monitor = new OverheatMonitor(app);
        }
        return monitor;
    }

    private static void poll(OverheatMonitor m, int lrp) {
        ConcurrentHashMap<String, TemperatureReading> map = new ConcurrentHashMap<>();
        // The same value fills the first four reading fields, and the last two are 0.
        map.put(Temperature.LRP.name(), new TemperatureReading(lrp, lrp, lrp, lrp, 0, 0));
        new ThermalEventListener2(m).onEventOccurred(new ThermalTemperatureSnapshot(map));
    }

    private static int sent(String value) {
        int n = 0;
        // A report counts once when the value is one of its elements, however many times it
        // appears.
        for (List<Object> report : OverheatMonitor.hqmManager.getSent()) {
            if (report.contains(value)) n++;
        }
        return n;
    }

    private static int episode(int temp, int minutes) {
        OverheatMonitor m = start();
        int before = sent("com.android.server.ssrm");
        ThermalFeatureFlags.debugOverride = true;
        poll(m, temp);
        // Advancing the main looper makes the episode last the given number of minutes before the
        // second hot poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        poll(m, temp);
        // The 390 reading ends the episode, and only then are the reports counted.
        poll(m, 390);
        ThermalFeatureFlags.debugOverride = false;
        return sent("com.android.server.ssrm") - before;
    }

    @Test
    public void episodeOverFiveMinutesIsReportedPerThreshold() {
        // Two reports are expected for 440 held for six minutes.
        assertEquals(2, episode(440, 6));
    }

    @Test
    public void episodeReportsTheAverageOfEverySample() {
        OverheatMonitor m = start();
        ThermalFeatureFlags.debugOverride = true;
        poll(m, 410);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        for (int lrp : new int[] {410, 450, 470}) poll(m, lrp);
        poll(m, 390);
        ThermalFeatureFlags.debugOverride = false;
        String sent = OverheatMonitor.hqmManager.getSent().toString();
        // 443 equals (410 + 450 + 470) / 3 with the fraction dropped.
        assertTrue(sent, sent.contains("\"AVG_SKIN\":\"443\""));
    }

    @Test
    public void hotSpellReportsTheMotionIdleTime() {
        OverheatMonitor m = start();
        // A motion idle time of 125000 ms is expected to appear as TT 125, in whole seconds.
        FrameworkExtras.set("semGetMotionIdleTimeMillis", 125000L);
        Temperature.AP.update(860, 860, 860, true);
        Temperature.BAT.update(810, 810, 810, true);
        poll(m, 390);
        // AP and battery are set back to 300 after the poll, so the later tests do not start hot.
        Temperature.AP.update(300, 300, 300, true);
        Temperature.BAT.update(300, 300, 300, true);
        String sent = OverheatMonitor.hqmManager.getSent().toString();
        assertTrue(sent, sent.contains("\"TT\":\"125\""));
    }

    @Test
    public void episodeOfFourMinutesIsNotReported() {
        // Four minutes at 490 stays under the five-minute limit, so no report is sent.
        assertEquals(0, episode(490, 4));
    }
}
