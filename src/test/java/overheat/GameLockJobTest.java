/*
 * Registers a profiled game with the game manager, starts the service, and pushes a foreground
 * event for the game through the AppResumeMonitor generator taken by reflection. It then locks the
 * touchscreen and lets 11 minutes pass. The test checks the lock FPS broadcast and the game's CPU
 * scenario. The sleeps let the service thread keep up with the main looper clock.
 */
package overheat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import app.monitor.AppResumeMonitor;
import app.monitor.ForegroundAppEvent;
import app.monitor3.MonitorManager;
import app.thermal2.SsrmSettingsEngine;

import com.samsung.android.game.IGameManagerService;
import com.samsung.android.game.PkgData;
import com.samsung.android.game.SemGameManager;
import com.sec.android.rensarix.RensarixService;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import polling.EventGenerator;

/** Game control: a profiled game in front gets its scenario, and with the touchscreen locked 10 minutes the lock FPS (the LTB sensor check passes). */
@RunWith(RobolectricTestRunner.class)
public class GameLockJobTest {
    @Test
    public void lockedGameGetsTheLockFps() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SemGameManager.setGameList(List.of("com.example.game"));
        SemGameManager.setGMSBinder(new IGameManagerService.Stub() {
            // Every package gets the same profile data, which is enough because only one game is
            // listed.
            @Override public PkgData getGamePkgDataIncServer(String pkg) { return new PkgData(1, 1, 0, 0, 0, ""); }
        });
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 80));
        Robolectric.buildService(RensarixService.class).create();
        // getInstance(null) returns the monitor manager already built by the service, so its live
        // generator map is read.
        Map<?, ?> generators = ReflectionHelpers.getField(MonitorManager.getInstance(null), "generatorMap");
        EventGenerator resume = (EventGenerator) generators.get(AppResumeMonitor.class.getName());
        resume.setLastEvent(new ForegroundAppEvent("com.example.game", new ConcurrentHashMap(), 0, false));
        // Pushes the event set just above so the service sees the game in front.
        resume.hasStateChanged();
        Settings.Secure.putInt(app.getContentResolver(), "game_touchscreen_lock", 1);
        Thread.sleep(300); // the setting's observer runs on the service thread before the clock moves on
        // Eleven minutes is past the ten-minute lock the check needs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        // Gives the service thread time to send the broadcast after the clock moves.
        Thread.sleep(300);
        Intent fps = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.samsung.intent.action.CONTROL_FPS_DURING_LOCK".equals(i.getAction())).findFirst().get();
        // findFirst().get() throws if no FPS broadcast was sent.
        assertEquals(5, fps.getIntExtra("screen_lock_fps", -1));
        // The game scenario of the same foreground game: its profile's CPU level 1.
        assertTrue(SsrmSettingsEngine.getInstance().getActiveScenarioNames().contains("GameThermalCpuControl1"));
    }
}
