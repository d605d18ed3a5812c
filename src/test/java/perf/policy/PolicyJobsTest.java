package perf.policy;

import static app.performance.PerfStart.dvfs;
import static app.performance.PerfStart.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.UiModeManager;
import android.content.Intent;

import app.performance.PerfStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyJobsTest {
    @Test
    public void carModeHoldsCoresAndAutoBoosterRaisesMinimum() throws Exception {
        PerfStart.start();
        send(new Intent(UiModeManager.ACTION_ENTER_CAR_MODE));
        assertTrue(dvfs("AUTO_CPU_CORE").isHeld());
        send(new Intent("com.sec.android.intent.action.ANDROID_AUTO_BOOSTER"));
        assertTrue(dvfs("AUTO_CPU_MIN").isHeld());
        assertEquals(3000, dvfs("AUTO_CPU_MIN").getTimeout());
        send(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
        assertFalse(dvfs("AUTO_CPU_CORE").isHeld());
    }
}
