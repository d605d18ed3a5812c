/*
 * Unit checks of two monitor2 helpers: BatteryStatsMonitor's per-uid throttle decision and
 * OverheatStats' mapping of a temperature to a cold-zone index.
 */
package app.monitor2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.battery.AppUsage;

import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The "Others" component: the lid check and the cold zones. */
@RunWith(RobolectricTestRunner.class)
public class MonitorServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void heavyUidsPassSeventeenKilobytesPerSecond() {
        BatteryStatsMonitor monitor = new BatteryStatsMonitor(app);
        // A fresh monitor is not monitoring yet, so no uid is throttled.
        assertFalse(monitor.shouldThrottle(10001));
        monitor.uidStatsMap = new ConcurrentHashMap();
        monitor.uidStatsMap.put(10001, new AppUsage(10001, "a", 350000));
        monitor.uidStatsMap.put(10002, new AppUsage(10002, "b", 100000));
        // Over this 10 s interval, uid 10001's 350000 works out to 35000 per second and uid
        // 10002's 100000 to 10000 per second, on either side of the threshold the test name gives.
        monitor.intervalMs = 10000;
        BatteryStatsMonitor.getMonitoring(monitor).set(true);
        // Every uid counts as heavy until two snapshots came in.
        assertTrue(monitor.shouldThrottle(10002));
        // Two snapshots end the warm-up, and from then on only the uid above the rate counts as
        // heavy.
        BatteryStatsMonitor.getSnapshotCount(monitor).set(2);
        assertTrue(monitor.shouldThrottle(10001));
        assertFalse(monitor.shouldThrottle(10002));
    }

    @Test
    public void coldZonesSplitEveryFiveDegrees() {
        OverheatStats stats = new OverheatStats(null);
        // Inputs are in tenths of a degree. 0 falls in zone 3 while 50 is still in zone 4, so each
        // zone includes its upper bound, and 51 is past the last zone and gives -1.
        assertEquals(0, stats.getTempZoneIndex(-200));
        assertEquals(1, stats.getTempZoneIndex(-120));
        assertEquals(3, stats.getTempZoneIndex(0));
        assertEquals(4, stats.getTempZoneIndex(50));
        assertEquals(-1, stats.getTempZoneIndex(51));
    }
}
