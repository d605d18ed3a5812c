/*
 * Tests the performance boost policies. Each test starts the stack through PerfStart with feature
 * flags or a device profile set, then sends touch events, app resumes, broadcasts or policy
 * intents. It then checks which named DVFS locks are held and with what timeout or value. The
 * flags and profile fields are public statics, so clearFlags resets them after every test.
 * PerfStart.idle is called between steps so that timed locks can run out.
 */
package app.boost;

import static app.performance.PerfStart.dvfs;
import static app.performance.PerfStart.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import app.performance.DeviceProfile;
import app.performance.PerfStart;
import app.performance.PerformanceManager;
import app.power.EventRegistry;
import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;
import com.sec.android.rensarix.thermal.siop.Temperature;
import java.util.ArrayList;
import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BoostJobsTest {
    /**
     * Pairs each FeatureFlags field name with the simple class name of the policy it should
     * select. clearFlags and eachFlagSelectsItsPolicy both walk this table by reflection.
     */
    private static final String[][] CHOICES = {
        {"useCpuBoostController2", "CpuBoostController2"}, {"useDisplayBoostController", "DisplayBoostController"},
        {"useDisplayBoostController2", "DisplayBoostController2"}, {"useDisplayBoostController3", "DisplayBoostController3"},
        {"useDisplayBoostController4", "DisplayBoostController4"}, {"usePowerBoostController2", "PowerBoostController2"},
        {"usePelneRiaController", "PelneRiaController"}, {"usePelneRiaController2", "PelneRiaController2"},
        {"usePowerBoostController", "PowerBoostController"}, {"useCpuBoostController", "CpuBoostController"},
        {"useDvfsBooster", "DvfsBooster"}, {"useDvfsBoostController", "DvfsBoostController"}};

    @After
    public void clearFlags() throws Exception {
        // Reflection sets every flag back to false and both chip profile flags are cleared, so no
        // test inherits another test's choice.
        for (String[] choice : CHOICES) FeatureFlags.class.getField(choice[0]).setBoolean(null, false);
        DeviceProfile.isS5e9925 = DeviceProfile.isSm8550 = false;
    }

    @Test
    public void eachFlagSelectsItsPolicy() throws Exception {
        // Each flag is switched on alone and off again before the next one, so only one flag is
        // set whenever start runs.
        for (String[] choice : CHOICES) {
            FeatureFlags.class.getField(choice[0]).setBoolean(null, true);
            PerfStart.start();
            assertEquals(choice[1], PerformanceManager.policy.getClass().getSimpleName());
            FeatureFlags.class.getField(choice[0]).setBoolean(null, false);
        }
        // With every flag off, the S5e9925 profile alone selects CpuBoostManager.
        DeviceProfile.isS5e9925 = true;
        PerfStart.start();
        assertTrue(PerformanceManager.policy instanceof CpuBoostManager);
    }

    @Test
    public void cpuBoostController2HoldsBaseAndTimedTapBoost() throws Exception {
        FeatureFlags.useCpuBoostController2 = true;
        Context context = PerfStart.start();
        // The base lock is already held right after start, before any touch.
        assertTrue(dvfs("BasePelneRia").isHeld());
        PerfStart.performance.sendEvent("NORMAL_TOUCH_BOOSTER", "1");
        assertTrue(dvfs("PelneRia").isHeld());
        // The tap boost lock has a timeout of 1500, and idle(2) is enough for it to drop.
        assertEquals(1500, dvfs("PelneRia").getTimeout());
        PerfStart.idle(2);
        assertFalse(dvfs("PelneRia").isHeld());
        // When a profiled game comes to the front the base lock is released; resuming an ordinary
        // app takes it again, and screen off releases it.
        PerfStart.profileGame("com.example.game");
        PerfStart.resume("com.example.game", 1);
        assertFalse(dvfs("BasePelneRia").isHeld());
        PerfStart.resume("com.example.app", 2);
        assertTrue(dvfs("BasePelneRia").isHeld());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(dvfs("BasePelneRia").isHeld());
    }

    @Test
    public void pelneriaLimitLowersCpuBoostManagerLevel() throws Exception {
        DeviceProfile.isS5e9925 = true;
        // The floating feature property and the global setting are both turned on before the base
        // level of 30 is checked. The property is set back to false at the end of the test.
        SystemProperties.set("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", "true");
        Context context = PerfStart.start();
        Settings.Global.putInt(context.getContentResolver(), "sem_enhanced_cpu_responsiveness", 1);
        PerfStart.idle(0);
        assertEquals(30, dvfs("BasePelneRia").getDvfsValue());
        // A PELNERIA_LIMIT intent with isLimit true lowers the held base lock's value from 30 to
        // 1, and the lock stays held.
        EventRegistry.getInstance(context).dispatch(new Intent("com.sec.android.app.rensarix.PELNERIA_LIMIT").putExtra("isLimit", true));
        assertEquals(1, dvfs("BasePelneRia").getDvfsValue());
        assertTrue(dvfs("BasePelneRia").isHeld());
        PerfStart.performance.sendEvent("NORMAL_TOUCH_BOOSTER", "1");
        assertTrue(dvfs("PelneRia").isHeld());
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(dvfs("BasePelneRia").isHeld());
        SystemProperties.set("SEC_FLOATING_FEATURE_SYSTEM_SUPPORT_ENHANCED_CPU_RESPONSIVENESS", "false");
    }

    @Test
    public void fallbackBoostOnItsChips() throws Exception {
        // On the Sm8550 profile no main policy is chosen and the fallback policy exists instead.
        // After screen off and on, a touch holds both of the fallback's locks.
        DeviceProfile.isSm8550 = true;
        PerfStart.start();
        assertNull(PerformanceManager.policy);
        assertNotNull(PerformanceManager.fallbackPolicy);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        PerfStart.performance.sendEvent("NORMAL_TOUCH_BOOSTER", "1");
        assertTrue(dvfs("TAEldaLix").isHeld());
        assertTrue(dvfs("TABaseBoost").isHeld());
    }

    @Test
    public void appStartHoldsLaunchLockForItsWindow() throws Exception {
        Context context = PerfStart.start();
        send(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        // Feeds a BAT reading of 30.0 to the thermal HAL every 30 ms, up to 100 times, until the
        // processed battery temperature reads 300 in tenths of a degree. The app start intent is
        // only sent after that.
        for (int i = 0; i < 100 && Temperature.BAT.getProcessedTemp() != 300; i++) {
            ArrayList<SehTemperature> list = new ArrayList<>();
            list.add(new SehTemperature("BAT", 2, 30f));
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        // The value gives the launch kind and the package as start_short/package.
        EventRegistry.getInstance(context).dispatch(new Intent("com.sec.android.app.rensarix.Appstart").putExtra("value", "start_short/com.example.app"));
        PerfStart.idle(0);
        assertTrue(dvfs("APP_START_SHORT").isHeld());
        assertEquals(1500, dvfs("APP_START_SHORT").getTimeout());
        // The AppStart component is active in the settings engine while the lock is held, and
        // becomes inactive once idle(2) lets the lock expire.
        assertTrue(SsrmSettingsEngine.getInstance().isComponentActive("AppStart"));
        PerfStart.idle(2);
        assertFalse(dvfs("APP_START_SHORT").isHeld());
        assertFalse(SsrmSettingsEngine.getInstance().isComponentActive("AppStart"));
    }
}
