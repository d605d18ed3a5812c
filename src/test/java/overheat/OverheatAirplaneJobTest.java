/*
 * Turns on the static feature flags for camera airplane control, starts the service, and puts the
 * camera in front through the AppResumeMonitor generator. It then heats and cools the AP with
 * OverheatProtectionJobTest.setAp. Airplane mode must switch on, with its broadcast, at 49 C and
 * switch back off at 30 C.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.monitor.AppResumeMonitor;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.power.FeatureFlags;

import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import polling.EventGenerator;

/** On a model with camera airplane control, the safety standard (SS, AP 48 C) turns airplane mode on over the camera and restores it on cooling. */
@RunWith(RobolectricTestRunner.class)
public class OverheatAirplaneJobTest {
    @Test
    public void hotCameraTurnsAirplaneModeOnThenRestoresIt() throws Exception {
        // The static flags are set before create(), so the service starts with camera airplane
        // control enabled.
        FeatureFlags.legacyControl = true;
        FeatureFlags.airplaneModeSupported = true;
        FeatureFlags.camGroupA = true;
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        Map<?, ?> generators = ReflectionHelpers.getField(MonitorManager.getInstance(null), "generatorMap");
        EventGenerator resume = (EventGenerator) generators.get(AppResumeMonitor.class.getName());
        // The camera package in front is what puts the camera control in play.
        resume.setLastEvent(new ForegroundAppEvent("com.sec.android.app.camera", new ConcurrentHashMap(), 0, false));
        resume.hasStateChanged();
        // Three minutes is past the two-minute start of overheat control.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        // 49 C is above the safety target's 48 C.
        OverheatProtectionJobTest.setAp(49f);
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), "airplane_mode_on", 0));
        assertEquals(1, shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "android.intent.action.AIRPLANE_MODE".equals(i.getAction())).findFirst().get().getIntExtra("state", -1));
        OverheatProtectionJobTest.setAp(30f);
        // The default is 1 here, so the test passes only when the setting was written back as 0.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), "airplane_mode_on", 1));
    }
}
