/*
 * Robolectric tests that drive the performance policy through car-mode, music-info and booster
 * broadcasts, app resumes and settings changes, and check which named DVFS requests end up held.
 * Each test calls PerfStart.start before anything else, then feeds events with send, resume or
 * idle and reads the outcome through dvfs(name). The VT-call test toggles the static
 * FeatureFlags.vtCallDvfsEnabled, which every test shares, and the power-saving test writes global
 * settings through the context that start returns.
 */
package perf.policy;

import static app.performance.PerfStart.dvfs;
import static app.performance.PerfStart.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import app.performance.PerfStart;
import app.power.FeatureFlags;
import app.power.ScenarioManager;

import java.io.ByteArrayInputStream;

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
        // Besides being held, the booster's minimum request must carry a timeout of 3000.
        assertEquals(3000, dvfs("AUTO_CPU_MIN").getTimeout());
        send(new Intent(UiModeManager.ACTION_EXIT_CAR_MODE));
        assertFalse(dvfs("AUTO_CPU_CORE").isHeld());
    }

    @Test
    public void badgeBoostsOnlyInProfiledGame() throws Exception {
        PerfStart.start();
        PerfStart.profileGame("com.example.game");
        send(new Intent("com.samsung.CONTEXT_AWARE_MUSIC_INFO").putExtra("TYPE", "start"));
        // Profiling alone is not enough: the game has not been resumed yet, so this start must
        // leave the badge request released.
        assertFalse(dvfs("BADGE_UPDATE").isHeld());
        PerfStart.resume("com.example.game", 1);
        send(new Intent("com.samsung.CONTEXT_AWARE_MUSIC_INFO").putExtra("TYPE", "start"));
        assertTrue(dvfs("BADGE_UPDATE").isHeld());
    }

    @Test
    public void vtCallAppHoldsCoreMinimum() throws Exception {
        FeatureFlags.vtCallDvfsEnabled = true;
        PerfStart.start();
        // Names com.example.vt under the VTCall scenario, so resuming that package takes the core
        // minimum and resuming any other package drops it.
        ScenarioManager.getInstance().loadXml(new ByteArrayInputStream(("<ScenarioList version=\"99999999\">"
                + "<Scenario name=\"VTCall\"><package name=\"com.example.vt\"/></Scenario></ScenarioList>").getBytes()), false);
        PerfStart.resume("com.example.vt", 1);
        assertTrue(dvfs("VTCALL_CORE_NUM_MIN").isHeld());
        PerfStart.resume("com.example.app", 2);
        assertFalse(dvfs("VTCALL_CORE_NUM_MIN").isHeld());
        // Reset so tests that run later in the same JVM see the flag off again.
        FeatureFlags.vtCallDvfsEnabled = false;
    }

    @Test
    public void powerSavingCapsCpuAfterTwoMinutes() throws Exception {
        Context context = PerfStart.start();
        Settings.Global.putInt(context.getContentResolver(), "low_power", 1);
        Settings.Global.putString(context.getContentResolver(), "restricted_device_performance", "1,0");
        // 121 is one past the two minutes named in the test, with both power-saving settings
        // already written.
        PerfStart.idle(121);
        assertTrue(dvfs("PSM_CPU_MAX").isHeld());
        Settings.Global.putInt(context.getContentResolver(), "low_power", 0);
        PerfStart.idle(1);
        assertFalse(dvfs("PSM_CPU_MAX").isHeld());
    }
}
