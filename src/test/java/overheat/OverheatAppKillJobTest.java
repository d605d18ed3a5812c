/*
 * Starts the service in DeX with one visible task and heats the AP past the DEX target. It then
 * steps one second at a time for 330 seconds. Afterwards the app must be force-stopped, a
 * DEX_APP_KILLED broadcast must name it, and at least two dialogs must have been shown.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.multiwindow.MultiWindowManager;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Under DeX, a hot AP (the DEX target, 50 C, for five minutes) warns of the visible app, stops it 20 s later and tells DeX. */
@RunWith(RobolectricTestRunner.class)
public class OverheatAppKillJobTest {
    @Test
    public void hotDexStopsTheVisibleAppAndReportsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Settings.Global.putInt(app.getContentResolver(), "device_provisioned", 1);
        // The desktop mode manager is fetched before create() so the test can set its state after
        // the service starts.
        SemDesktopModeManager dex = (SemDesktopModeManager) app.getSystemService("desktopmode");
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        // The game is both the top and the base activity of the only visible task.
        task.topActivity = task.baseActivity = new ComponentName("com.example.game", "com.example.game.Main");
        MultiWindowManager.setVisibleTasks(Collections.singletonList(task));
        // This DeX state is set before the timer, so the service is in DeX when the AP heats up.
        dex.setDesktopModeState(new SemDesktopModeState(4, 50));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3)); // overheat control starts after two minutes
        // 51 C is above the DEX target's 50 C.
        OverheatProtectionJobTest.setAp(51f);
        // 330 one-second steps cover the five-minute hold plus the 20-second delay before the
        // stop, 320 s in all, with 10 s to spare.
        RensarixHost.advance(5 * 60 + 30, Duration.ofSeconds(1));

        // The app must be force-stopped for user 0.
        assertTrue(shadowOf(app.getSystemService(ActivityManager.class)).isPackageForceStoppedAsUser("com.example.game", 0));
        assertEquals("com.example.game", shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.intent.action.DEX_APP_KILLED".equals(i.getAction())).findFirst().get().getStringExtra("package"));
        assertTrue(ShadowDialog.getShownDialogs().size() >= 2); // the kill notice, then the warning after the stop
    }
}
