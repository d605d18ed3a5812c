package app.manager;

import static app.manager.ThermalStart.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemProperties;

import app.power.ServiceHolder;
import app.thermal2.SiopBroadcaster;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Temperatures from the vendor HAL set the SIOP level and the component's frequency caps. */
@RunWith(RobolectricTestRunner.class)
public class ThermalSiopLevelJobTest {
    @Test
    public void temperaturesSetSiopLevel() throws Exception {
        ThermalStart.start();
        ThermalStart.setAp(44f);
        assertEquals("2", SystemProperties.get("sys.siop.level"));
        ServiceHolder.forwardStatus("EarlyThermalControl", false);
        ThermalStart.setAp(44f);
        assertEquals(1800000, lock("SIOP_ARM_MAX").getDvfsValue());
        assertEquals(500000, lock("SIOP_GPU_FREQ_MAX").getDvfsValue());
        ServiceHolder.forwardStatus("OTG", true);
        assertTrue(SiopBroadcaster.otgFlashDisable);
        ServiceHolder.forwardStatus("OTG", false);
        assertFalse(SiopBroadcaster.otgFlashDisable);
        ThermalStart.setAp(30f);
        assertEquals("0", SystemProperties.get("sys.siop.level"));
        assertFalse(lock("SIOP_ARM_MAX").isHeld());
    }
}
