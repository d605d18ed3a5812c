/*
 * Tests the service as Robolectric builds it from the manifest. Each test starts from fresh
 * manager singletons, a created service and an idled main looper. It then drives the service
 * through broadcasts, direct calls on MonitorManager and EventRegistry, or the dump, and checks
 * what arrives. Every listener appends to the shared events list, so assertions index that list in
 * arrival order. The dump runs on its own thread, and the output is read only after that thread is
 * joined.
 */
package com.sec.android.rensarix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import app.monitor3.MonitorManager;
import app.power.EventRegistry;

import batterystats.BatteryStatusGeneratorBase;

import calvivio.PowerGeneratorBase;

import com.sec.android.rensarix.common.base.IPollingEReceiver.IntervalType;
import batterystats.ChargeEvent;

import device.events.ScreenStateEvent;
import device.events.ScreenStateReceiver;

import hovering.HoveringGeneratorBase;
import hovering.HoveringState;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import polling.Event;
import polling.SimpleEventListener;

/** The start: the service from the manifest, its event hub, the in-app bus and the dump. */
@RunWith(RobolectricTestRunner.class)
public class RensarixServiceTest {
    private RensarixService service;
    /**
     * JUnit builds a new test instance per test method, so this list starts empty for each test.
     */
    private final List<Event> events = new ArrayList<>();

    @Before
    public void start() {
        // Both singletons are cleared before the service is created, so the managers it registers
        // with are built for this test and not kept from an earlier test in the same JVM.
        ReflectionHelpers.setStaticField(MonitorManager.class, "instance", null);
        ReflectionHelpers.setStaticField(EventRegistry.class, "instance", null);
        // A device always holds the sticky battery status.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // create() runs onCreate; the idle that follows runs whatever onCreate posted to the main
        // looper.
        service = Robolectric.buildService(RensarixService.class).create().get();
        idle();
    }

    private void idle() {
        // Runs every main-looper task due at the current time, without advancing the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The writer is read only after join(), which guarantees that everything the binder thread
     * wrote is visible here.
     */
    private String dump(String... args) throws InterruptedException {
        StringWriter out = new StringWriter();
        // On a binder thread, as dumpsys calls it.
        Thread binderThread = new Thread(() -> service.dump(FileDescriptor.out, new PrintWriter(out), args));
        binderThread.start();
        binderThread.join();
        return out.toString();
    }

    /**
     * The listener reports the given identifier, which the tests set to a generator or receiver
     * class name so the manager can attach it there; every event it receives is added to events.
     */
    private SimpleEventListener listener(String generator) {
        return new SimpleEventListener() {
            @Override
            public void onEventOccurred(Event event) {
                events.add(event);
            }

            @Override
            public String getGeneratorIdentifier() {
                return generator;
            }
        };
    }

    @Test
    public void startsWithEveryGeneratorCountedInTheDump() throws InterruptedException {
        // The date change is sent exactly once, so the dump must show a count of 1 for
        // DateChangedReceiver. (?s) lets .* cross line breaks, and " +1 " requires the count after
        // one or more spaces.
        service.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));
        idle();
        String dump = dump();
        assertTrue(dump.contains("BatteryStatsResetReceiver"));
        assertTrue(dump, dump.matches("(?s).*DateChangedReceiver +1 .*"));
        assertTrue(dump.contains("[Thermal]") && dump.contains("[MARs]"));
    }

    @Test
    public void dumpRoutesToTheNamedComponent() throws InterruptedException {
        // A component name as the first argument limits the dump to that section. An extra
        // argument the component does not accept ("x") makes the Power output end with the
        // invalid-input line.
        String dump = dump("Performance");
        assertTrue(dump, dump.startsWith("Performance"));
        assertTrue(dump("Power", "x").endsWith("invalid input parameter" + System.lineSeparator()));
    }

    @Test
    public void systemBroadcastsReachListenersWithTheirValues() {
        // The screen listener is registered and its broadcast sent before the battery ones, so
        // events[0] is the screen event and events[1] the charge. The battery extras come back
        // unchanged: level 57 as getLevel() 57, temperature 312 as 312, and BATTERY_PLUGGED_AC as
        // isAc().
        MonitorManager.getInstance(service).processEvent(listener(ScreenStateReceiver.class.getName()));
        MonitorManager.getInstance(service).processEvent(new BatteryStatusGeneratorBase() {
            @Override
            public void onEventOccurred(Event event) {
                events.add(event);
            }
        });
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        service.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        idle();
        assertEquals(false, ((ScreenStateEvent) events.get(0)).isScreenOn());
        ChargeEvent charge = (ChargeEvent) events.get(1);
        assertEquals(57, charge.getLevel());
        assertEquals(312, charge.getTemperature());
        assertTrue(charge.isAc());
    }

    @Test
    public void registryDispatchReachesRegisteredGeneratorListener() {
        MonitorManager.getInstance(service).processEvent(new HoveringGeneratorBase() {
            @Override
            public void onEventOccurred(Event event) {
                events.add(event);
            }
        });
        // No looper idle follows the dispatch, so delivery must be synchronous; the "value" extra
        // "1" is read as hovering.
        EventRegistry.getInstance(service).dispatch(new Intent("com.sec.android.app.rensarix.HOVERING_EVENT").putExtra("value", "1"));
        assertTrue(((HoveringState) events.get(0)).isHovering());
    }

    @Test
    public void pollingGeneratorTicksOnItsInterval() {
        // With INTERVAL_10_SEC, thirty one-second steps give 30 / 10 = 3 ticks, hence three
        // events.
        MonitorManager.getInstance(service).onPollingTick(new PowerGeneratorBase() {
            @Override
            public void onEventOccurred(Event event) {
                events.add(event);
            }
        }, IntervalType.INTERVAL_10_SEC);
        RensarixHost.advance(30, Duration.ofSeconds(1));
        assertEquals(3, events.size());
    }

    @Test
    public void bootIsForwardedOnTheRegistry() {
        List<Intent> boots = new ArrayList<>();
        // The registry is expected to re-send the system boot broadcast under its own action,
        // exactly once.
        EventRegistry.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boots.add(intent);
            }
        }, new IntentFilter("android.intent.action.BOOT_COMPLETED_RENSARIX"));
        service.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(1, boots.size());
    }
}
