/*
 * Runs the performance code on a freshly started service and checks the governor that
 * GovernorFactory picks and what it does. The chip is chosen by setting DeviceProfile flags before
 * PerfStart.start. Effects are read through the named SemDvfsManager instances: sysfsRead of a
 * node, isHeld for locks, or a count of created instances. Nothing else resets the static flags,
 * so clearChips puts all four back after every test.
 */
package app.performance;

import static app.performance.PerfStart.dvfs;
import static app.performance.PerfStart.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;
import android.provider.Settings;

import app.boost.TouchBooster;
import app.dvfs.DvfsPolicy;
import app.power.EventRegistry;
import com.samsung.android.os.SemDvfsManager;
import governor.GovernorExynos990;
import governor.GovernorFactory;
import governor.Mt6877Governor;
import governor.Sm8550Governor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PerformanceJobsTest {
    @After
    public void clearChips() {
        // Runs after each test, even a failed one, so one chip choice never reaches the next test.
        DeviceProfile.isExynos990 = DeviceProfile.isMt6877 = DeviceProfile.isSm8550 = DeviceProfile.isExynos9610 = false;
    }

    @Test
    public void exynosGovernorFollowsScreen() throws Exception {
        // Set before start so the whole run, from service creation on, sees this chip.
        DeviceProfile.isExynos990 = true;
        Context context = PerfStart.start();
        assertTrue(GovernorFactory.getInstance().getGovernor(context) instanceof GovernorExynos990);
        // send idles the clock at zero seconds, so the governor has reacted before the node is
        // read.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertEquals("1", dvfs("GovernorExynos990_SYSFS").sysfsRead(4204032));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals("0", dvfs("GovernorExynos990_SYSFS").sysfsRead(4204032));
    }

    @Test
    public void mediatekGovernorDropsBaseBoostWhenScreenOff() throws Exception {
        DeviceProfile.isMt6877 = true;
        Context context = PerfStart.start();
        assertTrue(GovernorFactory.getInstance().getGovernor(context) instanceof Mt6877Governor);
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(governorBaseBoost().isHeld());
        assertEquals("0", dvfs("GovernorMT6877_SYSFS").sysfsRead(3149824));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(governorBaseBoost().isHeld());
        assertEquals("16", dvfs("GovernorMT6877_SYSFS").sysfsRead(3149824));
    }

    /** The governor's base boost is the newest TABaseBoost that carries a resource value. */
    private static SemDvfsManager governorBaseBoost() {
        // Keeps the last matching instance, so a boost created again at screen-on is the one
        // checked.
        SemDvfsManager found = null;
        for (SemDvfsManager m : SemDvfsManager.getInstances()) {
            // The resource key tells the governor's TABaseBoost apart from other instances with
            // the same name.
            if ("TABaseBoost".equals(m.getName()) && m.getResourceValues().containsKey(1090523139)) found = m;
        }
        return found;
    }

    @Test
    public void qualcommGovernorHoldsHeavyUserScene() throws Exception {
        DeviceProfile.isSm8550 = true;
        Context context = PerfStart.start();
        assertTrue(GovernorFactory.getInstance().getGovernor(context) instanceof Sm8550Governor);
        // Dispatched straight on EventRegistry with no idle, so the hint is already held or
        // released when dispatch returns.
        EventRegistry.getInstance(context).dispatch(new Intent("com.sec.android.app.rensarix.Heavyuser").putExtra("value", "1"));
        assertTrue(dvfs("HINT_HEAVYUESR_SCENE").isHeld());
        EventRegistry.getInstance(context).dispatch(new Intent("com.sec.android.app.rensarix.Heavyuser").putExtra("value", "0"));
        assertFalse(dvfs("HINT_HEAVYUESR_SCENE").isHeld());
    }

    @Test
    public void ramenGovernorRestartsOnEachTouchBoost() throws Exception {
        DeviceProfile.isExynos9610 = true;
        Context context = PerfStart.start();
        assertTrue(GovernorFactory.getInstance().getGovernor(context) instanceof governor.RamenGovernor);
        // Counting before the boost keeps the check independent of how many instances start
        // created.
        long before = SemDvfsManager.getInstances().stream().filter(m -> "GAME_CSTATE_DISABLE".equals(m.getName())).count();
        PerfStart.performance.sendEvent("NORMAL_TOUCH_BOOSTER", "1");
        // One touch boost adds exactly one instance of that name rather than reusing the earlier
        // one.
        assertEquals(before + 1, SemDvfsManager.getInstances().stream().filter(m -> "GAME_CSTATE_DISABLE".equals(m.getName())).count());
    }

    @Test
    public void factoryTakesFirstChipInItsOrder() throws Exception {
        // With both flags set, GovernorExynos990 is chosen, so that chip comes before Sm8550 in
        // the factory's order.
        DeviceProfile.isSm8550 = DeviceProfile.isExynos990 = true;
        Context context = PerfStart.start();
        assertTrue(GovernorFactory.getInstance().getGovernor(context) instanceof GovernorExynos990);
    }

    @Test
    public void propertiesAndDisplaySizePolicy() throws Exception {
        Context context = PerfStart.start();
        // With no chip flag set, start still writes both properties.
        assertEquals("false", SystemProperties.get("sys.perf.status"));
        assertEquals("true", SystemProperties.get("sys.perf.aid"));
        // The forced display size sets the Default touch hint level: unset gives 2, 720 by 1280
        // gives 1, and 1080 by 2340 gives 2 again.
        assertEquals(2, DvfsPolicy.getTspHint("Default").getLevel());
        Settings.Global.putString(context.getContentResolver(), "display_size_forced", "720,1280");
        // One second on the clock lets the settings change be handled before the level is read.
        PerfStart.idle(1);
        assertEquals(1, DvfsPolicy.getTspHint("Default").getLevel());
        Settings.Global.putString(context.getContentResolver(), "display_size_forced", "1080,2340");
        PerfStart.idle(1);
        assertEquals(2, DvfsPolicy.getTspHint("Default").getLevel());
    }

    @Test
    public void sendEventReachesListenersAndAllowList() throws Exception {
        PerfStart.start();
        PerfStart.performance.sendEvent("HOVERING_EVENT", "1");
        // idle(0) runs the posted listener work, after which the pen flag and the TouchBooster
        // node reflect hover on.
        PerfStart.idle(0);
        assertTrue(TouchBooster.penActive);
        assertEquals("1", dvfs("TouchBooster_SYSFS").sysfsRead(0x201200));
        PerfStart.performance.sendEvent("HOVERING_EVENT", "0");
        PerfStart.idle(0);
        assertFalse(TouchBooster.penActive);
        // isAllowed turns down a listed package and accepts one that is not listed.
        assertFalse(PerfStart.performance.isAllowed("com.picsart.studio"));
        assertTrue(PerfStart.performance.isAllowed("com.example.app"));
        assertTrue(PerfStart.dump("Performance").contains("Performance"));
    }

    @Test
    public void readaheadMarksResourceAfterBoot() throws Exception {
        PerfStart.start();
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The clock moves 181 seconds past the boot broadcast before the property is read, so work
        // scheduled up to then has run.
        PerfStart.idle(181);
        assertEquals("1", SystemProperties.get("sys.readahead.resource"));
    }
}
