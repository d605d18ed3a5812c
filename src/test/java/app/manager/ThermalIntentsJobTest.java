/*
 * Starts the thermal service, turns on ML-PID and its logging by broadcast, and raises AP to 45 C
 * with EarlyThermalControl active and one load sample. It then lets two minutes pass before
 * checking the PID's minimum bound and cap. Finally it checks the CP low limit set by the
 * DISABLE_MSTC intent and the Thermal dump's active scenarios and hotspot time.
 */
package app.manager;

import static app.manager.ThermalStart.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemProperties;

import app.power.EventRegistry;
import app.power.ServiceHolder;
import app.thermal.ThermalLimitManager;
import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixHost;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ML-PID after INIT_COMPLETED, the test and override intents, and the Thermal dump. */
@RunWith(RobolectricTestRunner.class)
public class ThermalIntentsJobTest {
    @Test
    public void pidIntentsAndDump() throws Exception {
        ThermalStart.start();
        ThermalStart.service.sendBroadcast(new Intent("com.sec.android.rensarix.action.INIT_COMPLETED"));
        ThermalStart.service.sendBroadcast(new Intent("com.min.dev.mercurylite.action.MLPID_LOGGING").putExtra("logging", true));
        ThermalStart.idle();
        ThermalStart.setAp(45f);
        ServiceHolder.forwardStatus("EarlyThermalControl", true);
        // a load sample: the stage floor comes from the shipped stage frequencies
        EventRegistry.getInstance(ThermalStart.service).sendBroadcast(new Intent("com.sec.android.app.rensarix.AverageLoads").putExtra("value", "50 50 1800000"));
        // Twelve rounds of ten one-second steps, 120 s in all, with periodicUpdate called after
        // each round.
        for (int step = 0; step < 12; step++) {
            RensarixHost.advance(10, Duration.ofSeconds(1));
            SsrmSettingsEngine.getInstance().periodicUpdate();
        }
        assertEquals("1200000", SystemProperties.get("dev.rensarix.mlpid.cpu_min_bound"));
        // the PID's cap, below the AP component's 1800000 at 45 C
        assertEquals(1200000, lock("SIOP_ARM_MAX").getDvfsValue());

        ThermalStart.service.sendBroadcast(new Intent("com.samsung.intent.action.DISABLE_MSTC").putExtra("mstc_disable", 1));
        ThermalStart.idle();
        // Idling the loopers is not enough here. The real 200 ms sleep leaves time for work that
        // runs outside them before the check.
        Thread.sleep(200);
        assertTrue(ThermalLimitManager.getInstance().isCpLowLimited());

        String out = ThermalStart.dump("Thermal", "wftp");
        assertTrue(out, out.contains("[ActiveScenarios]\nEarlyThermalControl"));
        assertTrue(out.contains("HOTSPOT_INDEX_0_TIME : 0"));
    }
}
