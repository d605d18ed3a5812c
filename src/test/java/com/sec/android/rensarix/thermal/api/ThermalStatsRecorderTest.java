/*
 * Checks that the thermal recorder stores its buffered samples in its database and can read them
 * back. It also checks the date-change pruning and the clock-jump correction. Each test builds its
 * recorder on a fresh HandlerThread. Samples are recorded from the test thread, and the listeners'
 * onEventOccurred is called directly to stand in for the timed saves. Every query runs through
 * onRecorderThread, and its results go into the read list, which the test thread checks
 * afterwards.
 */
package com.sec.android.rensarix.thermal.api;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.HandlerThread;

import com.samsung.android.sdhms.SemProcessUsageStats;
import com.samsung.android.sdhms.SemProcessUsageStats.ProcessUsageHistoryItem;
import com.samsung.android.sdhms.SemThermalStats;
import com.sec.android.rensarix.OverheatReasonInternal;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** thermal_log: samples buffered by the recorder reach the Room tables on the 10-minute poll. */
@RunWith(RobolectricTestRunner.class)
public class ThermalStatsRecorderTest {
    private static final long DAY = 86400000L;
    /**
     * Results are collected here because a lambda posted to another thread cannot assign to the
     * test's locals. The list is read only after the looper has gone idle.
     */
    private final List<Object> read = new ArrayList<>();

    /**
     * Each call starts a new thread, and initInstance binds the recorder to a handler on that
     * thread's looper.
     */
    private static ThermalStatsRecorder recorder() {
        HandlerThread thread = new HandlerThread("thermal");
        thread.start();
        return ThermalStatsRecorder.initInstance(RuntimeEnvironment.getApplication(), new Handler(thread.getLooper()));
    }

    /** Runs on the recorder's thread (Room refuses the main thread) and waits for it. */
    private static void onRecorderThread(ThermalStatsRecorder rec, Runnable r) {
        Handler h = ThermalStatsRecorder.getHandler(rec);
        h.post(r);
        // idle() returns once the posted runnable has run on the recorder's looper, so whatever it
        // added to read is ready afterwards.
        shadowOf(h.getLooper()).idle();
    }

    private static int temps(ThermalStatsRecorder rec, long start, long end) {
        // Counts the temperature rows in the first stats entry returned for the window from start
        // to end.
        return rec.getThermalStats(start, end).get(0).getTemperatureHistoryList().size();
    }

    @Test
    public void pollWritesRowsAndQueriesReadThemBack() {
        ThermalStatsRecorder rec = recorder();
        long now = System.currentTimeMillis();
        rec.recordTemperature(now - 1000);
        rec.recordCpuMaxFrequency(1800);
        rec.recordOverheatReason(new OverheatReasonInternal(now - 5000, now - 2000, 2, "cam", null, null, "net", "proc", 4));
        rec.recordProcessUsage(new ArrayList<>(Arrays.asList(new ProcessUsageHistoryItem.Builder().processName("p").uid(1000).pid(7).usage(30).build())), 50);
        // The 10-minute poll is fired at once with a null event, and it writes everything recorded
        // above.
        new PeriodicSaveLogListener(rec).onEventOccurred(null);
        onRecorderThread(rec, () -> {
            // The window starts at now - 1500, so the temperature stamped at now - 1000 falls
            // inside it.
            read.add(rec.getThermalStats(now - 1500, now + 60000).get(0));
            // The window from now - 6000 to now covers the reason's start at now - 5000 and its
            // end at now - 2000.
            read.add(rec.getOverheatReasons(now - 6000, now));
            read.add(rec.getProcessUsageHistory(0, now + 60000));
        });

        SemThermalStats stats = (SemThermalStats) read.get(0);
        assertEquals(now - 1000, stats.getTemperatureHistoryList().get(0).getUpdatedTimestamp());
        assertEquals(1800, stats.getCpuMaxFrequencyThrottledHistoryList().get(0).getCpuMaxFrequency());
        OverheatReasonInternal reason = ((List<OverheatReasonInternal>) read.get(1)).get(0);
        assertEquals(now - 2000, reason.getEndTime());
        assertEquals(2, reason.getChargerType());
        assertEquals("cam", reason.getCameraApp());
        assertEquals("proc", reason.getProcessApp());
        assertEquals(4, reason.getEnvironmentType());
        SemProcessUsageStats usage = ((List<SemProcessUsageStats>) read.get(2)).get(0);
        // 50 is the second argument given to recordProcessUsage above.
        assertEquals(50, usage.getCpuTime());
        assertEquals("p", usage.getProcessUsageHistoryList().get(0).getProcessName());
    }

    @Test
    public void dateChangeKeepsThreeDaysAndClockJumpShiftsRows() {
        ThermalStatsRecorder rec = recorder();
        long now = System.currentTimeMillis();
        rec.recordTemperature(now - 4 * DAY);
        rec.recordTemperature(now - 2 * DAY);
        // The empty task drains the recorder's queue, so both recordings are handled before the
        // save.
        onRecorderThread(rec, () -> { });
        new SaveLogEventListener(rec).onEventOccurred(null); // the shutdown save, on the event thread
        new DateChangeListener(rec).onEventOccurred(null);
        onRecorderThread(rec, () -> {
            // Only the row from two days ago is left. The one from four days ago falls outside the
            // three days kept on a date change.
            read.add(temps(rec, now - 5 * DAY, now - DAY));
            rec.handleTimeChangedLocked(1_000_000, 1_000); // sets the clock baseline
        });
        rec.recordTemperature(now - DAY);
        new PeriodicSaveLogListener(rec).onEventOccurred(null);
        onRecorderThread(rec, () -> {
            // Against the baseline, the clock moved 2,500 ms while elapsed time moved 1,000 ms, a
            // 1,500 ms drift.
            read.add(rec.handleTimeChangedLocked(1_002_500, 2_000));
            // Against the previous call, the clock moved 61,000 ms while elapsed time moved 1,000
            // ms, a 60,000 ms jump.
            read.add(rec.handleTimeChangedLocked(1_063_500, 3_000));
            // The row saved at now - DAY should now sit at now - DAY + 60 s, inside this
            // two-second window.
            read.add(temps(rec, now - DAY + 59_000, now - DAY + 61_000));
        });
        assertEquals(1, read.get(0));
        assertEquals(false, read.get(1)); // 1.5 s drift: no shift
        assertEquals(true, read.get(2)); // 60 s jump: rows move with the clock
        assertEquals(1, read.get(3));
    }
}
