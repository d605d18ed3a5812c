/*
 * Checks that the loaded policy defines its scenarios and that turning a scenario's status on and
 * off applies and removes its limits. Heavyuser sets CPU and GPU caps; CameraRecording sets
 * brightness, volume and refresh rate; VtCallControl sets multi-window and CP low mode. It also
 * checks that TempShift keeps a level applied while it is disabled.
 */
package app.manager;

import static app.manager.ThermalStart.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.media.AudioManager;

import app.power.ServiceHolder;
import app.thermal2.Limiter;
import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalRestrictionManager;

import com.samsung.android.app.SemMultiWindowManager;
import com.samsung.android.os.SemDvfsManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import platform.FrameworkExtras;

/** The policy loads; a scenario's requests come and go, and the top request per knob drives it. */
@RunWith(RobolectricTestRunner.class)
public class ThermalPolicyJobTest {
    @Test
    public void scenariosDriveLimiters() throws Exception {
        ThermalStart.start();
        // At 30 C the SIOP level stays 0 and no temperature cap is held, so every cap seen below
        // comes from a scenario.
        ThermalStart.setAp(30f);
        SsrmSettingsEngine engine = SsrmSettingsEngine.getInstance();
        assertTrue(engine.getDefinedScenarioNames().contains("Heavyuser"));
        SemDvfsManager cpu = lock("SIOP_ARM_MAX");
        // CF:-1 is the value with no request. Heavyuser raises it to CF:1800000, and the ARM lock
        // takes that value.
        assertEquals("CF:-1", engine.getSettingValue("CPUFreqMax"));
        ServiceHolder.forwardStatus("Heavyuser", true);
        assertEquals("CF:1800000", engine.getSettingValue("CPUFreqMax"));
        assertEquals(1800000, cpu.getDvfsValue());
        assertEquals(500000, lock("SIOP_GPU_FREQ_MAX").getDvfsValue());
        ServiceHolder.forwardStatus("Heavyuser", false);
        assertEquals("CF:-1", engine.getSettingValue("CPUFreqMax"));
        assertFalse(cpu.isHeld());

        AudioManager audio = ThermalStart.service.getSystemService(AudioManager.class);
        // Music is at 12 before CameraRecording. The scenario lowers it to 8 and passes 150 as
        // element 1 of the brightness limit call.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 12, 0);
        ServiceHolder.forwardStatus("CameraRecording", true);
        assertEquals(150, ((int[]) FrameworkExtras.get("setMasterBrightnessLimit"))[1]);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // This is the same list object FrameworkExtras holds, so the HRR test intent's effect on
        // it shows without another lookup.
        List<?> hrr = (List<?>) FrameworkExtras.get("acquireLowRefreshRateToken");
        assertEquals(1, hrr.size());
        ThermalStart.service.sendBroadcast(new Intent("com.samsung.intent.action.ACT_HRR_TEST").putExtra("cmd", "start"));
        ThermalStart.idle();
        assertTrue(hrr.isEmpty());
        ServiceHolder.forwardStatus("CameraRecording", false);

        ServiceHolder.forwardStatus("VtCallControl", true);
        assertFalse(SemMultiWindowManager.isMultiWindowEnabled());
        assertEquals(1, ThermalRestrictionManager.getInstance(null, null).getRestriction("CpLowMode").getLevel());
        ServiceHolder.forwardStatus("VtCallControl", false);
        assertTrue(SemMultiWindowManager.isMultiWindowEnabled());

        Limiter shift = ThermalRestrictionManager.getInstance(null, null).getRestriction("TempShift");
        // Level 15, then disabled, then -1 applied while disabled. After enable the level is -1,
        // the last one applied.
        shift.applyLevel(15);
        shift.disable(); // as a game mode offset does
        shift.applyLevel(-1);
        shift.enable();
        assertEquals(-1, shift.getLevel());
    }
}
