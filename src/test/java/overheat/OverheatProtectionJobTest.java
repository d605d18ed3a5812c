/*
 * Starts the service, waits past the two-minute delay before overheat control, then raises the AP
 * to 49 C and cools it to 30 C. Multi-window must turn off and the CameraStart restriction must
 * reach level 1 while hot. Both must go back when it cools. setAp is shared with the other
 * overheat job tests.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.thermal2.ThermalRestrictionManager;

import com.samsung.android.app.SemMultiWindowManager;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

/** Overheat targets of the policy (MW at 46 C, SS at 48 C) act on a hot AP and release on cooling. */
@RunWith(RobolectricTestRunner.class)
public class OverheatProtectionJobTest {
    /**
     * Pushes the reading again each try until the AP's processed temperature equals celsius × 10,
     * for example 490 for 49f, giving up after 200 × 30 ms. The last 300 ms lets the service act
     * on the new value.
     */
    static void setAp(float celsius) throws Exception {
        for (int i = 0; i < 200 && Temperature.AP.getProcessedTemp() != (int) (celsius * 10); i++) {
            ArrayList<SehTemperature> list = new ArrayList<>();
            list.add(new SehTemperature("AP", 0, celsius));
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        Thread.sleep(300);
    }

    @Test
    public void hotApDisablesMultiWindowAndCameraStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        // Overheat control starts two minutes after the start.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        setAp(49f);
        assertFalse(SemMultiWindowManager.isMultiWindowEnabled());
        // ThermalRestrictionManager.getInstance(null, null) returns the instance the running
        // service already holds.
        assertEquals(1, ThermalRestrictionManager.getInstance(null, null).getRestriction("CameraStart").getLevel());
        setAp(30f);
        assertTrue(SemMultiWindowManager.isMultiWindowEnabled());
        // After cooling, the CameraStart restriction's level is -1.
        assertEquals(-1, ThermalRestrictionManager.getInstance(null, null).getRestriction("CameraStart").getLevel());
    }
}
