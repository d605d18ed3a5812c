/*
 * Drives the ACT charging test through broadcast commands and reads the Charging limiter. While
 * the test runs the level reads -1, and a level applied in the meantime is the one restored at the
 * end. The sticky battery broadcast goes out before the service is created.
 */
package app.monitor2;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ACT charging test lifts the charging limit while it runs and puts the limit back at its end. */
@RunWith(RobolectricTestRunner.class)
public class ChargingTestJobTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void command(String cmd) {
        app.sendBroadcast(new Intent("com.samsung.intent.action.ACT_CHARGING_TEST").putExtra("cmd", cmd));
        // Moves the clock one second so the work the command posts has run before the next
        // assertion.
        RensarixHost.advance(1, Duration.ofSeconds(1));
    }

    @Test
    public void chargingTestLiftsTheLimitUntilItEnds() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        Limiter charging = ThermalRestrictionManager.getInstance(null, null).getRestriction("Charging");
        charging.applyLevel(50); // what a policy step sets
        command("start");
        // The 50 set before start is not visible; -1 is the no-limit level.
        assertEquals(-1, charging.getLevel());
        charging.applyLevel(30); // kept for the end while the test runs
        assertEquals(-1, charging.getLevel());
        command("end");
        // The value restored is the last one applied during the run, 30, not the 50 from before
        // start.
        assertEquals(30, charging.getLevel());
        command("start");
        // A -1 applied during the second run is stored as well, so end restores no limit rather
        // than the 30 from the first round.
        charging.applyLevel(-1); // no limit, kept for the end
        command("end");
        assertEquals(-1, charging.getLevel());
    }
}
