/*
 * Starts PerfStart, sends booster requests through send and reads the replies from the broadcasts
 * the shadow Application recorded. An information request must be answered with its own hint and a
 * timeout of "2". A working request with trace "1234" must hold the CHECK_LIST lock with hint 1234
 * until 1.5 s of real time and PerfStart.idle(0) release it; a completed reply must then carry the
 * same trace.
 */
package booster;

import static app.performance.PerfStart.dvfs;
import static app.performance.PerfStart.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import app.performance.PerfStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BoosterJobsTest {
    /**
     * Scans every recorded broadcast and keeps the last match, so the newest reply wins; returns
     * null when none matched.
     */
    private static Intent lastSent(String action) {
        Intent found = null;
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) found = intent;
        }
        return found;
    }

    @Test
    public void checklistRepliesToInformationAndWorking() throws Exception {
        PerfStart.start();
        send(new Intent("com.sec.android.intent.action.REQUEST_BOOSTER_INFORMATION").putExtra("hint", "touch_Default_head"));
        Intent info = lastSent("com.sec.android.intent.action.BOOSTER_INFORMATION");
        assertEquals("touch_Default_head", info.getStringExtra("hint"));
        assertEquals("2", info.getStringExtra("timeout"));

        send(new Intent("com.sec.android.intent.action.REQUEST_BOOSTER_WORKING").putExtra("trace", "1234"));
        assertEquals(1234, dvfs("CHECK_LIST").getHint());
        assertTrue(dvfs("CHECK_LIST").isHeld());
        Thread.sleep(1500);
        PerfStart.idle(0);
        assertFalse(dvfs("CHECK_LIST").isHeld());
        assertEquals("1234", lastSent("com.sec.android.intent.action.BOOSTER_COMPLETED").getStringExtra("trace"));
    }
}
