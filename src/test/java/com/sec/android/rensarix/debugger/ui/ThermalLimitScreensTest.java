/*
 * Drives the thermal status and settings debug activities against a real thermal engine, which
 * startEngine creates at most once per JVM. The status test seeds a temperature and a brightness
 * limit, then reads the views. It clears the limit, waits for the screen to refresh, opens
 * settings from the popup menu and checks the two-press back exit. The settings test flips three
 * switches on and then off. After each pass it checks the marker files under DIR, the brightness
 * Limiter state and the log-buffer system property.
 */
package com.sec.android.rensarix.debugger.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemProperties;
import android.view.KeyEvent;
import android.widget.PopupMenu;
import android.widget.Switch;
import android.widget.TextView;

import app.thermal.ThermalLimitManager;
import app.thermal2.Limiter;
import app.thermal2.ThermalRestrictionManager;

import com.sec.android.rensarix.R;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** The two thermal debug screens, built from the manifest and their layouts. */
@RunWith(RobolectricTestRunner.class)
public class ThermalLimitScreensTest {
    /**
     * The settings screen writes its disable marker files here; the settings test creates the
     * directory first so that those files can be created.
     */
    private static final String DIR = "/data/data/com.sec.android.rensarix/";
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(ThermalLimitStatusActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sends a full down/up pair, as a real key press delivers.
     */
    private static void back(ThermalLimitStatusActivity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The thermal engine from the start. */
    private static boolean started;

    /**
     * The static flag keeps the service from being created twice, even though JUnit makes a new
     * instance for each test. The sticky battery status is sent before create so that it is
     * available at startup. idleFor then runs the startup work due within one second.
     */
    private static void startEngine() throws Exception {
        if (!started) {
            started = true;
            RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
            Robolectric.buildService(RensarixService.class).create();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void statusScreenShowsLimitsRefreshesAndOpensSettings() throws Exception {
        startEngine();
        ThermalLimitManager limits = ThermalLimitManager.getInstance();
        // A reading of 423 is displayed as "42℃" below, so the screen scales by ten and shows no
        // fraction.
        Temperature.LRP.update(423, 423, 423, true);
        // Limit index 1 is shown as "Brightness Limit" in both the flags and the history, with the
        // value 50 in the history line.
        limits.setLimit(1, 50);
        ThermalLimitStatusActivity a = Robolectric.buildActivity(ThermalLimitStatusActivity.class).setup().get();
        assertEquals("42\u2103", text(a, R.id.temperatureText));
        assertTrue(text(a, R.id.lteThroughputText).startsWith("LTE_FALLBACK_LOW_THROUGHPUT="));
        assertTrue(text(a, R.id.limitFlagsText).contains("Brightness Limit"));
        assertTrue(text(a, R.id.historyText).contains("Brightness Limit=50"));

        // -1 clears the limit. The test then waits in real time rather than advancing the looper
        // clock, and idles the main looper so the view update that was posted runs.
        limits.setLimit(1, -1);
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(text(a, R.id.limitFlagsText).contains("Brightness Limit"));

        // The popup's click listener is invoked directly with the setting item, as a tap on it
        // would.
        a.findViewById(R.id.menu_btn).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.setting));
        assertEquals(ThermalLimitSettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // The first back press only shows the toast and keeps the activity; the second finishes
        // it.
        back(a);
        assertEquals("Press one more to close app.", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        back(a);
        assertTrue(a.isFinishing());
    }

    @Test
    public void settingsSwitchesTurnLimitsOffAndOn() throws Exception {
        new File(DIR).mkdirs();
        startEngine();
        Limiter brightness = ThermalRestrictionManager.getInstance(app, null).getRestriction("Brightness");
        ThermalLimitSettingActivity a = Robolectric.buildActivity(ThermalLimitSettingActivity.class).setup().get();
        Switch brightnessOff = a.findViewById(R.id.brightness_setting).findViewById(R.id.over_option);
        Switch cpOff = a.findViewById(R.id.cp_setting).findViewById(R.id.over_option);
        Switch logBuffer = a.findViewById(R.id.log_setting).findViewById(R.id.over_option);

        // setChecked fires the switch listeners synchronously. Checking the two "off" switches
        // creates their marker files, and checking the log switch sets the property to "1".
        brightnessOff.setChecked(true);
        cpOff.setChecked(true);
        logBuffer.setChecked(true);
        assertTrue(new File(DIR + "rensarix_brightness_limit_disable").exists());
        assertTrue(new File(DIR + "rensarix_lte_fallback_disable").exists());
        assertFalse(brightness.disable()); // already off
        assertEquals("1", SystemProperties.get("persist.sys.rensarix.log_buffer"));

        // Unchecking deletes both marker files and sets the property to "0".
        brightnessOff.setChecked(false);
        cpOff.setChecked(false);
        logBuffer.setChecked(false);
        assertFalse(new File(DIR + "rensarix_brightness_limit_disable").exists());
        assertFalse(new File(DIR + "rensarix_lte_fallback_disable").exists());
        assertFalse(brightness.enable()); // already on
        assertEquals("0", SystemProperties.get("persist.sys.rensarix.log_buffer"));
    }
}
