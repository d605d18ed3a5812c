/*
 * Sends two dock events with state 200 through the created service, each followed by a main-looper
 * idle, and reads SsrmSettingsEngine's active scenario names after each. An unlisted dock id must
 * leave the scenario off, and the listed one must switch it on.
 */
package app.thermal3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A listed glasses dock (state 200) turns the NReal device mode on; another dock id does not. */
@RunWith(RobolectricTestRunner.class)
public class DockScenarioJobTest {
    @Test
    public void knownDockTurnsNRealOn() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        // The unlisted id goes first, so the later switch-on shows that the id decides, not state
        // 200 alone.
        dock(service, "1234:5678");
        assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("NReal"));
        dock(service, "04b4:3120");
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("NReal"));
    }

    private static void dock(RensarixService service, String id) {
        service.sendBroadcast(new Intent(Intent.ACTION_DOCK_EVENT).putExtra(Intent.EXTRA_DOCK_STATE, 200).putExtra("com.sec.intent.extra.DOCK_ID", id));
        // Runs the receivers and what they post before returning, so the caller's assertion sees
        // the result.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
