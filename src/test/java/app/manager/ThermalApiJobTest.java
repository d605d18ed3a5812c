/*
 * Robolectric test that drives ThermalService through its public calls in one ordered sequence:
 * temperature readings, the caller-dependent API version, excluded packages and settings, then
 * client binders whose deaths end the scenarios they opened. The service and scenario engine state
 * carry over from step to step, so each assertion depends on the calls before it.
 */
package app.manager;

import static app.manager.ThermalStart.lock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import app.power.EventRegistry;
import app.thermal2.SsrmSettingsEngine;

import com.samsung.android.os.SemSiopManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

/** The caller API of ThermalService, with its caller check, and an external SIOP scenario. */
@RunWith(RobolectricTestRunner.class)
public class ThermalApiJobTest {
    @Test
    public void callerApi() throws Exception {
        // The device_provisioned global setting is set to 1 before the service is started.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        ThermalService thermal = ThermalStart.start();
        ThermalStart.setAp(35f);
        // A 35-degree AP reading comes back as 350 both by index and by sensor id.
        assertEquals(350, thermal.getTemperatureByIndex(0));
        assertEquals(350, thermal.getTemperature(0));
        assertEquals(0, thermal.getApiVersion());
        ShadowBinder.setCallingUid(1000);
        // The version is 0 under the default calling uid and 2 once the calling uid is 1000, and
        // every later call runs as uid 1000.
        assertEquals(2, thermal.getApiVersion());
        assertTrue(thermal.isThrottled(1));
        assertEquals(1, thermal.getMode());
        assertTrue(thermal.isHighLoad(1));
        assertEquals(1, thermal.getMaxCoreLimit());
        assertTrue(thermal.addExcludedPackages(Collections.singletonList("com.example.game")));
        assertEquals(Collections.singletonList("com.example.game"), thermal.getUsageList());
        assertEquals(2400000, thermal.getSettingsBundle().getInt("CpuMinClk"));
        assertFalse(thermal.isCpLowMode());
        assertEquals(-999, thermal.getCpuTemperature());
        // The binder keeps the death recipient the service links to it, so the test can end the
        // client later.
        ClientBinder gameSdk = new ClientBinder();
        thermal.setDirectMode(true, gameSdk);
        thermal.setOverrideMode(true, new Binder());
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().containsAll(Arrays.asList("GameSDK", "SPA")));
        // Calling the captured recipient simulates the Game SDK client dying, and the GameSDK
        // scenario must end with it.
        gameSdk.recipient.binderDied();
        assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("GameSDK"));
        // A new client can open GameSDK again after the earlier one has died.
        thermal.setDirectMode(true, new ClientBinder());
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("GameSDK"));
        // A heavy game waits for the Game SDK to leave, and Heavyuser ends with the game.
        EventRegistry.getInstance(ThermalStart.service).dispatch(new Intent("com.sec.android.app.rensarix.Heavyuser").putExtra("value", "1"));
        // Heavyuser was requested while GameSDK was active, and it becomes active only once direct
        // mode is turned off.
        thermal.setDirectMode(false, new ClientBinder());
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("Heavyuser"));
        EventRegistry.getInstance(ThermalStart.service).dispatch(new Intent("com.sec.android.app.rensarix.Heavyuser").putExtra("value", "0"));
        assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("Heavyuser"));
        // Direct mode is turned back on before the external scenario starts.
        thermal.setDirectMode(true, new ClientBinder());

        Bundle bundle = new Bundle();
        bundle.putString("SCENARIO_NAME", "ExternalGame");
        ArrayList<SemSiopManager.SemSiopLimiter> limiters = new ArrayList<>();
        // The one limiter maps 0 to 1200000, which is the DVFS value SIOP_ARM_MAX must hold after
        // acquire.
        limiters.add(new SemSiopManager.SemSiopLimiter(0, Collections.singletonMap(0, 1200000)));
        bundle.putParcelableArrayList("SCENARIO_LIMITERS", limiters);
        ClientBinder client = new ClientBinder();
        // The scenario is registered under the name given in SCENARIO_NAME and tied to this client
        // binder.
        thermal.initialize(bundle, client);
        thermal.acquire("ExternalGame");
        assertEquals(1200000, lock("SIOP_ARM_MAX").getDvfsValue());
        thermal.release("ExternalGame");
        assertFalse(lock("SIOP_ARM_MAX").isHeld());
        thermal.acquire("ExternalGame");
        // The client dies while it still holds the scenario, so the lock must be released and the
        // scenario disabled without any release call.
        client.recipient.binderDied();
        assertFalse(lock("SIOP_ARM_MAX").isHeld());
        assertFalse(SsrmSettingsEngine.getInstance().isScenarioEnabled("ExternalGame"));
    }

    /** A client binder that keeps its death recipient, so the test can let the client die. */
    static class ClientBinder extends Binder {
        /**
         * Set by linkToDeath, and null until the service links to this binder.
         */
        IBinder.DeathRecipient recipient;

        @Override
        public void linkToDeath(IBinder.DeathRecipient recipient, int flags) {
            this.recipient = recipient;
        }
    }
}
