/*
 * Drives a PowerService built the way the running service builds it, with a monitor bootstrap and
 * a dedicated HandlerThread. Battery changes are sent as sticky broadcasts. The loopers are then
 * stepped so the events travel from the receiving looper to the recording one. The read API is
 * called off the main thread, because its database refuses main-thread access. The test checks the
 * newest recorded events, the rows written by the periodic sync, the current estimate and the
 * Power dump sections.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.HandlerThread;

import app.monitor3.MonitorBootstrap;

import com.samsung.android.sdhms.SemBatteryEventHistory;

import com.sec.android.rensarix.RensarixHost;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PowerService as the start creates it: battery history, its read API and the Power dump. */
@RunWith(RobolectricTestRunner.class)
public class PowerServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Status is BatteryManager's DISCHARGING (3) when unplugged and CHARGING (2) otherwise; scale
     * 100 makes level a percentage.
     */
    private static Intent battery(int level, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("scale", 100)
                .putExtra("plugged", plugged).putExtra("status", plugged == 0 ? 3 : 2);
    }

    private static void idle(Duration d) {
        for (int round = 0; round < 2; round++) { // an event one looper hands to another needs a second round
            RensarixHost.stepEveryLooper(d);
        }
    }

    /** Room refuses the main thread, as binder calls never run there. */
    private static <T> T offMain(Callable<T> call) throws Exception {
        // Each call gets a new single-thread executor. get() blocks until the call ends and wraps
        // any exception it throws in ExecutionException, which the test then declares.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void recordsBatteryHistoryAndDumps() throws Exception {
        // Granted before the service starts, so the history API calls below are not refused for
        // lacking it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.BATTERY_STATS");
        // Sticky and sent before the bootstrap, so the service starts on 50% and on battery; the
        // plug-in at 40% below is then a change.
        context.sendStickyBroadcast(battery(50, 0));
        MonitorBootstrap.start(context);
        HandlerThread thread = new HandlerThread("power");
        thread.start();
        PowerService service = new PowerService(context, thread);
        idle(Duration.ofSeconds(1));
        // Taken after the first idle, so the query window starts close to the plug-in; the
        // 60-second margins on both ends absorb clock steps made by the loopers.
        long start = System.currentTimeMillis();
        context.sendStickyBroadcast(battery(40, 2));
        idle(Duration.ofSeconds(1));

        // The cast to ArrayList only matches the declared type of the lambda's result; the events
        // come back oldest first, which is why the checks read from the end.
        List<SemBatteryEventHistory> events = offMain(() -> (ArrayList<SemBatteryEventHistory>) service.getHistory(start - 60000, System.currentTimeMillis() + 60000, 7));
        SemBatteryEventHistory level = events.get(events.size() - 1);
        assertEquals(1, level.getType());
        // The plug-in broadcast changed both level and plug type, so it gave two events: the
        // newest carries 40 and the one before it carries the USB plug value 2.
        assertEquals(40, level.getValue());
        assertEquals(2, events.get(events.size() - 2).getValue());

        idle(Duration.ofMinutes(11)); // the 10-minute sync writes BATTERY_EVENT_HISTORY
        assertTrue(offMain(() -> service.getHistory(start - 60000, System.currentTimeMillis(), 1)).size() >= 1);
        assertEquals(7, (int) offMain(service::getCurrentEstimate));

        StringWriter out = new StringWriter();
        // dump returns nothing, so the lambda returns null to fit Callable; it runs off main like
        // the other calls.
        offMain(() -> { service.dump(new PrintWriter(out), new String[] {"Power"}); return null; });
        assertTrue(out.toString().contains("# of batteryEventHistoryData : "));
        assertTrue(out.toString().contains("RENSARIX RUT ENGINE"));
    }
}
