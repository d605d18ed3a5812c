/*
 * Enables lowTputSupported, starts the service with an 80 % sticky battery, sends screen off and
 * reads the scenario set after 30 s. The test sets no traffic counters.
 */
package app.thermal3;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the screen off and no traffic on any interface over the 10-second polls, LowTput turns on. */
@RunWith(RobolectricTestRunner.class)
public class LowThroughputCpModeJobTest {
    @Test
    public void idleTrafficTurnsLowTputOn() {
        FeatureFlags.lowTputSupported = true;
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Three steps of 10 s each; every step moves the main-looper clock and then idles every
        // looper, so work due on any looper runs at each 10 s mark.
        RensarixHost.advance(3, Duration.ofSeconds(10));
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("LowTput"));
    }
}
