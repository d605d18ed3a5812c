/*
 * Drives MonitorManager through real broadcasts and checks what its listeners receive. A battery
 * change becomes a ChargeEvent, a power disconnect becomes a disabled FlagState, and boot
 * completion yields both an event and a BOOT_COMPLETED_RENSARIX broadcast on EventRegistry. All
 * listeners share one list, so the indexed assertions rely on each broadcast adding exactly one
 * event. The generator statistics dump must then show the battery receiver with a nonzero count.
 */
package app.monitor3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Looper;

import app.events.TypedEventListener;
import app.flag.FlagGeneratorBase;
import app.flag.FlagState;
import app.power.EventRegistry;
import batterystats.BatteryStatusGeneratorBase;
import batterystats.ChargeEvent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polling.Event;
import polling.EventGenerator;

@RunWith(RobolectricTestRunner.class)
public class MonitorManagerTest {
    /**
     * Collects events from every listener in arrival order; indices 0, 1 and 2 line up with the
     * three broadcasts in turn.
     */
    private final ArrayList<Event> seen = new ArrayList<>();

    private void send(Context context, Intent intent) {
        context.sendBroadcast(intent);
        // Idling after each send delivers the broadcast and any work it posts before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void broadcastsReachListenersAndStats() {
        Context context = RuntimeEnvironment.getApplication();
        MonitorBootstrap.start(context);
        MonitorManager manager = MonitorManager.getInstance(context);

        // The listener's base class decides which events it gets: this BatteryStatusGeneratorBase
        // subclass receives the ChargeEvent for the battery broadcast below.
        manager.processEvent(new BatteryStatusGeneratorBase() {
            public void onEventOccurred(Event event) { seen.add(event); }
        });
        send(context, new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        ChargeEvent charge = (ChargeEvent) seen.get(0);
        assertEquals(42, charge.getLevel());
        // Plugged into AC with status full, the event reports charging, AC and full, and not USB.
        assertTrue(charge.isCharging() && charge.isAc() && charge.isFull() && !charge.isUsb());
        assertEquals(BatteryManager.BATTERY_HEALTH_GOOD, charge.getHealth());

        manager.processEvent(new FlagGeneratorBase() {
            public void onEventOccurred(Event event) { seen.add(event); }
        });
        send(context, new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // The power disconnect reaches the flag listener as a FlagState whose enabled flag is
        // false.
        assertFalse(((FlagState) seen.get(1)).getEnabled());

        // Boot: the listener gets the boot event, then BOOT_COMPLETED_RENSARIX goes out on EventRegistry.
        ArrayList<String> bus = new ArrayList<>();
        EventRegistry.getInstance(context).register(new BroadcastReceiver() {
            public void onReceive(Context c, Intent intent) { bus.add(intent.getAction()); }
        }, new IntentFilter("android.intent.action.BOOT_COMPLETED_RENSARIX"));
        manager.processEvent(new TypedEventListener() {
            public void onEventOccurred(Event event) { seen.add(event); }
        });
        send(context, new Intent(Intent.ACTION_BOOT_COMPLETED));
        // A total of three events means the boot broadcast added one and the two earlier listeners
        // added none.
        assertEquals(3, seen.size());
        // The registry receiver was registered before the boot broadcast, so the relayed action is
        // its first entry.
        assertEquals("android.intent.action.BOOT_COMPLETED_RENSARIX", bus.get(0));

        StringWriter dump = new StringWriter();
        EventGenerator.dumpStats(new PrintWriter(dump));
        // The pattern needs the receiver name, spaces and then a digit from 1 to 9, so a count of
        // 0 fails.
        assertTrue(java.util.regex.Pattern.compile("BatteryStatusReceiver +[1-9]").matcher(dump.toString()).find());
    }
}
