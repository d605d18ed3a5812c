/*
 * Runs the program as a single JUnit test. run turns system properties into device properties,
 * FeatureFlags fields, framework answers, thermal readings, sampled processes, visible tasks and a
 * light sensor, then creates RensarixService. After a first report and a one-second step, it sends
 * each requested broadcast, idling every looper and printing held DVFS locks after each. It then
 * runs the idle period a second at a time with fresh reports, lists started activities and calls
 * dump on another thread. intent parses the send syntax, and advance is also what the job tests
 * use to move time.
 */
package com.sec.android.rensarix;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SemHqmManager;
import android.os.SystemProperties;
import android.provider.Settings;

import app.manager.HostShadows;
import app.power.EventRegistry;
import app.power.FeatureFlags;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.desktopmode.SemDesktopModeState;
import com.samsung.android.multiwindow.MultiWindowManager;
import com.samsung.android.os.SemDvfsManager;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

import platform.FrameworkExtras;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

/**
 * The program's host: starts RensarixService from the manifest, sends the broadcasts named in
 * -Dsend (comma separated, each ACTION[;key=value...]), lets the loopers run and prints the dump of -Ddump (space separated
 * dump arguments; empty dumps everything). Run: mvn -q test -Pstart -Dsend=... -Ddump=...
 * [-Dprops=key=value,...] [-Dflags=name=value,...] [-Dtemps=SENSOR:celsius,...] [-Dlux=value] [-Dcpu=pid/uid/name/share,...]
 * [-Dextras=name=value,...] [-Dvisible=package/activity,...] [-Ddex=enabled/state] [-Didle=seconds]
 */
@RunWith(RobolectricTestRunner.class)
public class RensarixHost {
    /**
     * ACTION[;key=value...]: data= is the intent's data; a number is an int extra, true/false a boolean, a value in
     * single quotes ('1') the string they hold, anything else a string.
     */
    static Intent intent(String broadcast) {
        // Part 0 is the action, so a value cannot hold ';'. A part without '=' makes indexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException.
        String[] parts = broadcast.split(";");
        Intent intent = new Intent(parts[0]);
        for (int i = 1; i < parts.length; i++) {
            // Splits at the first '=', so a value may hold more: a=b=c gives key a and value b=c.
            String key = parts[i].substring(0, parts[i].indexOf('='));
            String value = parts[i].substring(parts[i].indexOf('=') + 1);
            // Checks run in order: data, then quoted, number and boolean. So count='5' is the
            // string 5 and count=5 the int 5, and a lone ' needs a length over 1, so it falls
            // through to a plain string.
            if (key.equals("data")) {
                intent.setData(Uri.parse(value));
            } else if (value.length() > 1 && value.startsWith("'") && value.endsWith("'")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.matches("-?\\d+")) {
                // A number outside int range still matches the pattern but makes parseInt throw
                // NumberFormatException.
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                // Only lower-case true and false match; True stays a string.
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /**
     * Lets every looper, the components' threads too, run what it has due, and again while one has handed
     * another work, whatever order the loopers come in.
     */
    public static void idleAll() {
        // At most 20 passes run; work that loopers keep handing each other past that is left
        // pending, and the method returns.
        for (int pass = 0; pass < 20; pass++) {
            boolean busy = false;
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                // idle runs only what is due at the current clock; delayed messages wait for the
                // clock to move.
                if (started(looper) && !shadowOf(looper).isIdle()) {
                    shadowOf(looper).idle();
                    busy = true;
                }
            }
            if (!busy) {
                return;
            }
        }
    }

    /**
     * A looper that a thread is still preparing is listed before Robolectric gives it its control, and nothing
     * can have been posted to it yet.
     */
    private static boolean started(Looper looper) {
        // looperControlService is read by its Robolectric field name, and a looper without it is
        // skipped rather than idled.
        return looper.getThread().isAlive()
                && ReflectionHelpers.getField(shadowOf(looper), "looperControlService") != null;
    }

    /**
     * What was sent is handled first; then the clock moves a step once for every looper, each looper running what is
     * due after its step, and what they hand one another runs too.
     */
    public static void stepEveryLooper(Duration step) {
        idleAll();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (started(looper)) {
                shadowOf(looper).idleFor(step);
            }
        }
        idleAll();
    }

    /** Runs the program for steps x step: the clock moves a step, then every looper runs what is due. */
    public static void advance(long steps, Duration step) {
        for (; steps > 0; steps--) {
            // The clock is shared, so moving it on the main looper makes delayed work on the
            // others due, which idleAll then runs; e.g. advance(3, 10 s) moves 30 s. Zero or
            // negative steps do nothing.
            shadowOf(Looper.getMainLooper()).idleFor(step);
            idleAll();
        }
    }

    /** What the program asked of the hardware: the locks the DVFS stand-in holds. */
    static void printLocks(String title) {
        System.out.println(title);
        for (SemDvfsManager manager : SemDvfsManager.getInstances()) {
            // Only held locks print, and a timeout appears only when it is above zero.
            if (manager.isHeld()) {
                System.out.println("  held " + manager.getName() + " value=" + manager.getDvfsValue() + " hint=" + manager.getHint()
                        + (manager.getTimeout() > 0 ? " for " + manager.getTimeout() + " ms" : ""));
            }
        }
    }

    @Test
    public void run() throws Exception {
        // -Dprops=key=value,... device properties (e.g. ro.hardware.chipname=exynos990);
        // -Dflags=name=value,... FeatureFlags switches.
        for (String prop : System.getProperty("props", "").split(",")) {
            // An absent property splits to one empty string, which has no '=' and is skipped. The
            // key is trimmed, and the value is kept as written after the first '='.
            if (prop.contains("=")) {
                SystemProperties.set(prop.substring(0, prop.indexOf('=')).trim(), prop.substring(prop.indexOf('=') + 1));
            }
        }
        for (String flag : System.getProperty("flags", "").split(",")) {
            if (flag.contains("=")) {
                // getField finds public fields only, so an unknown name throws
                // NoSuchFieldException and ends the run. A field that is neither boolean nor int
                // gets the raw string.
                Field field = FeatureFlags.class.getField(flag.substring(0, flag.indexOf('=')).trim());
                String value = flag.substring(flag.indexOf('=') + 1);
                field.set(null, field.getType() == boolean.class ? (Object) Boolean.parseBoolean(value)
                        : field.getType() == int.class ? (Object) Integer.parseInt(value) : value);
            }
        }
        // -Dextras=name=value,... what the device framework answers (FrameworkExtras), e.g. isFreezableUid/10100=true.
        for (String extra : System.getProperty("extras", "").split(",")) {
            if (extra.contains("=")) {
                String value = extra.substring(extra.indexOf('=') + 1);
                // Uses the same typing as intent, numbers before booleans, but has no quoted form:
                // '1' stays a string with its quotes.
                FrameworkExtras.set(extra.substring(0, extra.indexOf('=')).trim(), value.matches("-?\\d+") ? (Object) Integer.parseInt(value)
                        : value.equals("true") || value.equals("false") ? (Object) Boolean.parseBoolean(value) : value);
            }
        }
        // -Dtemps=SENSOR:celsius,... what the vendor thermal HAL reports (e.g. AP:49,BAT:56).
        ArrayList<SehTemperature> temperatures = new ArrayList<>();
        for (String temp : System.getProperty("temps", "").split(",")) {
            if (temp.contains(":")) {
                temperatures.add(new SehTemperature(temp.substring(0, temp.indexOf(':')).trim(), 0, Float.parseFloat(temp.substring(temp.indexOf(':') + 1))));
            }
        }
        // The HAL holds its readings from boot.
        ISehThermal.setTemperatures(temperatures);
        // -Dcpu=pid/uid/name/share,... the processes the device's frequency service samples (share: percent of a CPU).
        for (String process : System.getProperty("cpu", "").split(",")) {
            String[] parts = process.trim().split("/");
            // Exactly four parts are needed, or the entry is skipped: 1234/10100/app/25.5 gives
            // pid 1234, uid 10100, name app and share 25.5. A non-numeric pid, uid or share
            // throws.
            if (parts.length == 4) {
                HostShadows.Device.frequency.setProcess(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2], Double.parseDouble(parts[3]));
            }
        }
        // -Dvisible=package/activity,... the tasks the device shows.
        ArrayList<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String visible : System.getProperty("visible", "").split(",")) {
            if (visible.contains("/")) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                // The top and base activity are the same component.
                task.topActivity = task.baseActivity = ComponentName.unflattenFromString(visible.trim());
                tasks.add(task);
            }
        }
        MultiWindowManager.setVisibleTasks(tasks);
        // -Dlux=value what the light sensor reports.
        String lux = System.getProperty("lux", "");
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Added before the service is created, so the sensor is listed when the service starts.
        Sensor light = ShadowSensor.newInstance(Sensor.TYPE_LIGHT);
        shadowOf(sensors).addSensor(light);
        // The device's HQM service, whose stand-in keeps the big-data reports.
        shadowOf(RuntimeEnvironment.getApplication()).setSystemService("HqmManagerService", new SemHqmManager());
        // A device always has the brightness mode setting.
        Settings.System.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, 0);
        // A device in use has been set up.
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(), "device_provisioned", 1);
        // A device always holds the sticky battery status.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        // Only create runs: no start command and no bind.
        ServiceController<RensarixService> controller = Robolectric.buildService(RensarixService.class).create();
        RensarixService service = controller.get();
        // -Ddex=enabled/state what the desktop-mode service tells its listeners after the start (4/50: DeX on).
        String[] dex = System.getProperty("dex", "").split("/");
        // Needs exactly two parts, both parsed as ints; anything else leaves the desktop-mode
        // state untouched.
        if (dex.length == 2) {
            ((SemDesktopModeManager) service.getSystemService("desktopmode")).setDesktopModeState(new SemDesktopModeState(Integer.parseInt(dex[0]), Integer.parseInt(dex[1])));
        }
        // The HAL reports its readings to the registered callback, and the light sensor its lux, each second.
        Runnable report = () -> {
            ISehThermal.setTemperatures(temperatures);
            // With no lux property given, the report never sends a light event.
            if (!lux.isEmpty()) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(light).setValues(new float[] {Float.parseFloat(lux)}).build());
            }
        };
        // One report comes before the first one-second step, so readings and lux are in place when
        // the loopers first run.
        report.run();
        advance(1, Duration.ofSeconds(1));
        for (String broadcast : System.getProperty("send", "").split(",")) {
            if (!broadcast.isBlank()) {
                // Broadcasts go out in the given order, and each is handled by idleAll before the
                // locks print; the clock does not move between them.
                Intent intent = intent(broadcast.trim());
                // Internal actions (Appstart, Heavyuser, PELNERIA_LIMIT, ...) go to the in-app bus.
                if (!EventRegistry.getInstance(service).sendBroadcast(intent)) {
                    service.sendBroadcast(intent);
                }
                idleAll();
                printLocks("after " + intent.getAction() + ":");
            }
        }
        // -Didle=seconds the program runs before the dump (default 10), a second at a time so that
        // the components' threads run their delayed work too.
        long idle = Long.getLong("idle", 10);
        // Long.getLong falls back to 10 when the property is absent or not a number. Zero or less
        // skips the loop, but the locks still print.
        for (long seconds = idle; seconds > 0; seconds--) {
            report.run();
            advance(1, Duration.ofSeconds(1));
        }
        printLocks("after " + idle + " s:");
        // getNextStartedActivity removes each intent it returns, so every started activity prints
        // once until the call answers null.
        for (Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); started != null;
                started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) {
            System.out.println("started " + started.getComponent().getClassName());
        }
        // dumpsys's caller holds DUMP.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.DUMP");
        // An empty dump passes no arguments rather than one empty string; otherwise the arguments
        // split on runs of spaces.
        String dump = System.getProperty("dump", "").trim();
        PrintWriter pw = new PrintWriter(System.out);
        // dumpsys reaches the service on a binder thread, not on the main thread.
        Thread binderThread = new Thread(() -> service.dump(FileDescriptor.out, pw, dump.isEmpty() ? new String[0] : dump.split(" +")));
        binderThread.start();
        // join waits for dump to finish, so the flush below writes its whole output.
        binderThread.join();
        pw.flush();
    }
}
