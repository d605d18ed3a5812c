/*
 * Boots the service under Robolectric and gives tests its ThermalService, along with helpers that
 * feed AP readings, take the Thermal dump and look up DVFS managers by name. start must run first,
 * because setAp, dump and lock all use the static service and thermal fields it fills. The
 * component is found by reflection on the service's private components list. If none is there, a
 * new ThermalService is built on its own HandlerThread.
 */
package app.manager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemProperties;

import app.power.FeatureFlags;
import app.thermal2.SsrmSettingsEngine;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.RensarixService;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import vendor.samsung.hardware.thermal.V1_0.ISehThermal;
import vendor.samsung.hardware.thermal.V1_0.SehTemperature;

/**
 * Starts RensarixService (a dev build) and finds its ThermalService. The thermal engine is
 * process-wide, so each test class runs in its own JVM with one test.
 */
public class ThermalStart {
    /**
     * Shared by every helper below; set by start and kept for the rest of the JVM's single test.
     */
    static RensarixService service;
    static ThermalService thermal;

    static ThermalService start() throws Exception {
        // Both the property and the sticky battery broadcast are set before the service is built,
        // so its creation already sees them.
        SystemProperties.set("ro.product_ship", "false");
        FeatureFlags.CP_LOW_MODE = true;
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        service = Robolectric.buildService(RensarixService.class).create().get();
        Field f = RensarixService.class.getDeclaredField("components");
        f.setAccessible(true);
        // If the list holds several ThermalService entries, the last one wins; thermal stays null
        // only when there is none.
        for (Object c : (List<?>) f.get(service)) {
            if (c instanceof ThermalService) thermal = (ThermalService) c;
        }
        if (thermal == null) {
            HandlerThread t = new HandlerThread("thermal");
            t.start();
            thermal = new ThermalService(service, t);
        }
        // Runs one second of main-looper work so messages posted during create are handled before
        // the caller uses thermal.
        idle();
        return thermal;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Readings from the vendor HAL until AP shows them (the monitor smooths them). */
    public static void setAp(float celsius) throws Exception {
        // Stops once the processed AP value equals celsius times ten cut to an int, or after 100
        // tries of about 30 ms each. For example, 41.5 must read 415.
        for (int i = 0; i < 100 && Temperature.AP.getProcessedTemp() != (int) (celsius * 10); i++) {
            ArrayList<SehTemperature> list = new ArrayList<>();
            list.add(new SehTemperature("AP", 0, celsius));
            ISehThermal.setTemperatures(list);
            Thread.sleep(30);
        }
        // Runs one periodic update of the settings engine, whether or not the reading settled
        // within the tries.
        SsrmSettingsEngine.getInstance().periodicUpdate();
    }

    /** The Thermal dump with these arguments, on a binder thread as dumpsys calls it. */
    static String dump(String... args) throws InterruptedException {
        StringWriter out = new StringWriter();
        Thread binder = new Thread(() -> thermal.dump(new PrintWriter(out, true), args));
        binder.start();
        binder.join();
        return out.toString();
    }

    static SemDvfsManager lock(String name) {
        SemDvfsManager found = null;
        // Keeps the last match, so the newest instance of that name is returned, or null if none
        // has it.
        for (SemDvfsManager m : SemDvfsManager.getInstances()) {
            if (name.equals(m.getName())) found = m;
        }
        return found;
    }
}
