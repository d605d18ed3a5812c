/*
 * Checks that foreground-app power tracking and speaker playback timing both produce results once
 * the full service runs. The test first fakes the device: uid 10123 is the only running process,
 * audio is in call mode, one framework call is stubbed, and the battery is at 50%. It then creates
 * the whole service, turns the screen on, starts media playback and steps every looper through
 * four 10-second ticks. Finally it reads the speaker energy record that was handed to
 * FrameworkExtras. It also finds the PowerService among the service's components and checks that
 * its Power dump lists uid 10123 under the foreground current report.
 */
package com.sec.android.rensarix.power;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.os.SpeakerOutEnergyInfo;

import app.power.FeatureFlags;

import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import platform.FrameworkExtras;

/** With the device's switches on, the start times the foreground uid and the speaker, reports them and dumps them. */
@RunWith(RobolectricTestRunner.class)
public class EnergyAndSpeakerTest {
    @Test
    public void foregroundEnergyAndSpeakerTimeAreReported() throws Exception {
        // Both switches are turned on before the service is created, so nothing in its startup
        // sees them off.
        FeatureFlags.foregroundPowerEnabled = true;
        FeatureFlags.speakerUsageEnabled = true;
        Application app = RuntimeEnvironment.getApplication();
        // This is the only process the ActivityManager shadow reports, with pid 4321 and uid
        // 10123; the dump check at the end looks for this uid.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo("com.example.app", 4321, null);
        process.uid = 10123;
        process.processState = 2; // top
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        app.getSystemService(AudioManager.class).setMode(AudioManager.MODE_IN_CALL);
        // Stubs the framework call of that name, so the code under test receives 2 whenever it
        // makes that call.
        FrameworkExtras.set("semGetCurrentDeviceType", 2);
        // The broadcast is sticky, so receivers registered later by the service immediately get a
        // 50% battery state.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 50));
        // create() runs the service's onCreate, which sets up its components; get() returns the
        // instance for the reflection lookup below.
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        service.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // The true argument also tells registered playback callbacks about the change, instead of
        // only changing what a later query returns.
        shadowOf(app.getSystemService(AudioManager.class)).setActivePlaybackConfigurationsFor(
                Collections.singletonList(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).build()), true); // media plays on the speaker route
        // Four steps move every looper 40 s forward in total. The threshold below, 10000, is one
        // 10-second tick counted in milliseconds, which leaves room for ticks that pass before the
        // speaker timer starts.
        for (int i = 0; i < 4; i++) {
            RensarixHost.stepEveryLooper(Duration.ofSeconds(10));
        }

        SpeakerOutEnergyInfo speaker = (SpeakerOutEnergyInfo) FrameworkExtras.get("updateSpeakerOutEnergyInfo");
        assertTrue(speaker.mediaEnergy[2] >= 10000); // the speaker's device slot, timed over the 10-second ticks
        // "components" is a private field, so it is read by reflection; findFirst().get() throws
        // if no PowerService was registered.
        PowerService power = (PowerService) ((List<?>) ReflectionHelpers.getField(service, "components")).stream()
                .filter(c -> c instanceof PowerService).findFirst().get();
        StringWriter out = new StringWriter();
        power.dump(new PrintWriter(out), new String[] {"Power"});
        // (?s) lets .* cross line breaks. The pattern needs the report heading and, somewhere
        // after it, a line starting with optional spaces, then 10123 and " |". Passing the dump as
        // the message shows it when the match fails.
        assertTrue(out.toString(), out.toString().matches("(?s).*\\[Foreground App Current Report\\].*\\n *10123 \\|.*"));
    }
}
