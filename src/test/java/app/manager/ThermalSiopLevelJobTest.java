/*
 * Raises and lowers the AP temperature and checks the SIOP level in its system property and its
 * sticky broadcast. At 45.5 C it checks the DDR, CPU and GPU caps and the OTG flash flag. At 30 C
 * it checks that everything returns to level 0 and the CPU lock is released.
 */
package app.manager;

import static app.manager.ThermalStart.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemProperties;

import app.power.ServiceHolder;
import app.thermal2.SiopBroadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temperatures from the vendor HAL set the SIOP level, its sticky broadcasts and the component's caps. */
@RunWith(RobolectricTestRunner.class)
public class ThermalSiopLevelJobTest {
    @Test
    public void temperaturesSetSiopLevel() throws Exception {
        ThermalStart.start();
        ThermalStart.setAp(44f);
        assertEquals("2", SystemProperties.get("sys.siop.level"));
        assertEquals(2, sticky("com.samsung.intent.action.CHECK_SIOP_LEVEL").getIntExtra("siop_level_broadcast", -1));
        ServiceHolder.forwardStatus("EarlyThermalControl", false);
        ThermalStart.setAp(45.5f);
        // At 45.5 C the DDR lock holds 2000000 under key 805310466, and the CPU and GPU caps are
        // 1800000 and 500000.
        assertEquals(2000000, (int) lock("SIOP_DDR_FREQ_MAX").getResourceValues().get(805310466));
        assertEquals(1800000, lock("SIOP_ARM_MAX").getDvfsValue());
        assertEquals(500000, lock("SIOP_GPU_FREQ_MAX").getDvfsValue());
        ServiceHolder.forwardStatus("OTG", true);
        assertTrue(SiopBroadcaster.otgFlashDisable);
        // A real 200 ms wait before the SIOP_LEVEL_CHANGED sticky intent is read.
        Thread.sleep(200);
        assertTrue(sticky("com.samsung.intent.action.SIOP_LEVEL_CHANGED").getBooleanExtra("otg_flash_led_disable", false));
        ServiceHolder.forwardStatus("OTG", false);
        assertFalse(SiopBroadcaster.otgFlashDisable);
        ThermalStart.setAp(30f);
        assertEquals("0", SystemProperties.get("sys.siop.level"));
        assertFalse(lock("SIOP_ARM_MAX").isHeld());
        assertEquals(0, sticky("com.samsung.intent.action.CHECK_SIOP_LEVEL").getIntExtra("siop_level_broadcast", -1));
    }

    static Intent sticky(String action) {
        // registerReceiver with a null receiver returns the current sticky intent for the action,
        // or null if none was sent. StickyAsUser makes broadcasts sent to all users count here.
        return ThermalStart.service.registerReceiver(null, new IntentFilter(action));
    }
}
