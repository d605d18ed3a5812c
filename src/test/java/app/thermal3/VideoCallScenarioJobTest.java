/*
 * Loads a scenario list placing com.example.vt in VTCall and sets subscription 1 on slot 0
 * off-hook. It then reports camera "1" active for that package by calling the camera callback of
 * MultiCameraMonitor's generator directly. Mobile receive bytes then grow by 1,000,000 at each 10
 * s main-looper step; VtCallControl must be off after the second step and on after the fifth.
 */
package app.thermal3;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import app.camera.MultiCameraMonitor;
import app.monitor3.MonitorManager;
import app.power.ScenarioManager;
import app.thermal2.SsrmSettingsEngine;

import com.sec.android.rensarix.RensarixService;

import java.io.ByteArrayInputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** A VTCall-category app using the camera during a call turns VtCallControl on after three 10 s samples above 128 kbps. */
@RunWith(RobolectricTestRunner.class)
public class VideoCallScenarioJobTest {
    @Test
    public void videoCallWithTrafficTurnsVtCallControlOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        ScenarioManager.getInstance().loadXml(new ByteArrayInputStream(
                "<ScenarioList version=\"1\"><Scenario name=\"VTCall\"><package name=\"com.example.vt\"/></Scenario></ScenarioList>".getBytes()), true);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(1, phone);
        shadowOf(app.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        // generatorMap is keyed by class name, and its generator's callback field holds the camera
        // listener. Both are reached by field name, so renaming either breaks the test.
        Map<?, ?> generators = ReflectionHelpers.getField(MonitorManager.getInstance(null), "generatorMap");
        Object camera = ReflectionHelpers.getField(generators.get(MultiCameraMonitor.class.getName()), "callback");
        ReflectionHelpers.callInstanceMethod(camera, "onSemCameraDeviceActive", ClassParameter.from(String.class, "1"),
                ClassParameter.from(int.class, 0), ClassParameter.from(String.class, "com.example.vt"));
        for (int i = 1; i <= 5; i++) {
            // 1,000,000 bytes in 10 s is 800,000 bits per second, or 800 kbps, well above 128
            // kbps.
            ShadowTrafficStats.setMobileRxBytes(i * 1000000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            // Gives other threads real time to run after each step.
            Thread.sleep(100);
            // At the second step at most two 10 s samples exist, fewer than the three needed, so
            // the scenario is still off.
            if (i == 2) assertFalse(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("VtCallControl"));
        }
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("VtCallControl"));
    }
}
