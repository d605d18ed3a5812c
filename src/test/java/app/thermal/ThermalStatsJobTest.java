/*
 * Runs the service for eleven simulated minutes with a fake SemHqmManager registered as a system
 * service, then checks the recorders. It checks temperature history through getUsageStats, which
 * features each flush request sends, the limit stat times, and the OVHT line in both the Thermal
 * dump and an ssrm_heating_ file. The data folder is emptied first so the file check sees only
 * this run's logs. sent polls because reports arrive from other threads.
 */
package app.thermal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SemHqmManager;
import android.os.SystemProperties;

import app.manager.ThermalService;
import app.power.FeatureFlags;

import com.samsung.android.sdhms.SemThermalStats;
import com.sec.android.rensarix.RensarixHost;
import com.sec.android.rensarix.RensarixService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/**
 * From the start: thermal_log rows on the 10-minute poll, the heating log, big data (overheat with
 * limit stat) flushed on HQM_UPDATE_REQ; DHR_HQM_REFRESH_REQ flushes only the power reporter.
 */
@RunWith(RobolectricTestRunner.class)
public class ThermalStatsJobTest {
    /** The features sent since report number from, once they include last (or after 5 s). */
    private static String sent(SemHqmManager hqm, int from, String last) throws Exception {
        // A TreeSet gives a sorted list without duplicates, so the expected strings are in
        // alphabetical order.
        TreeSet<Object> features = new TreeSet<>();
        // Rebuilds the set every 100 ms, up to 50 times, until last appears, then returns whatever
        // it has.
        for (int i = 0; i < 50 && !features.contains(last); i++, Thread.sleep(100)) {
            features.clear();
            // Element 2 of each sent record is the feature, and only records from index from
            // onwards count.
            for (List<Object> r : hqm.getSent().subList(from, hqm.getSent().size())) features.add(r.get(2));
        }
        return features.toString();
    }

    @Test
    public void recordersRunFromTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SemHqmManager hqm = new SemHqmManager();
        shadowOf(app).setSystemService("HqmManagerService", hqm);
        SystemProperties.set("ro.product_ship", "false"); // a development build dumps the heating log plain
        File dir = new File("/data/data/com.sec.android.rensarix/");
        dir.mkdirs();
        FeatureFlags.limitStatEnabled = true;
        for (File f : dir.listFiles()) f.delete();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        // 66 steps of 10 s make 660 s, the figure expected for TOTAL_TIME and SON_TIME below.
        RensarixHost.advance(66, Duration.ofSeconds(10)); // 11 minutes: big data starts after 60 s, thermal_log is written at 10
        ThermalService thermal = null;
        for (Object c : (List<?>) ReflectionHelpers.getField(service, "components")) {
            if (c instanceof ThermalService) thermal = (ThermalService) c;
        }
        // getUsageStats runs with uid 1000 set as the binder caller.
        ShadowBinder.setCallingUid(1000);
        // The window from 0 to now covers the whole run, and the first entry must already hold
        // temperature history.
        SemThermalStats stats = (SemThermalStats) thermal.getUsageStats(0, System.currentTimeMillis()).get(0);
        assertFalse(stats.getTemperatureHistoryList().isEmpty());

        app.sendBroadcast(new Intent("com.sec.android.intent.action.DHR_HQM_REFRESH_REQ"));
        shadowOf(Looper.getMainLooper()).idle();
        // Reading from report 0, the refresh request has sent EBLT and no other feature.
        assertEquals("[EBLT]", sent(hqm, 0, "EBLT")); // the update-only reporters keep theirs
        // Later reads start at this index so the refresh's reports are not counted again.
        int from = hqm.getSent().size();
        app.sendBroadcast(new Intent("com.sec.android.intent.action.HQM_UPDATE_REQ"));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for OLOG first so the next call, waiting for OVHT, sees the whole flush.
        sent(hqm, from, "OLOG");
        assertEquals("[EBLT, HEAT, OLOG, OVHT]", sent(hqm, from, "OVHT"));
        assertTrue(hqm.getSent().toString().contains("\"TOTAL_TIME\":\"660\",\"SON_TIME\":\"660\"")); // limit stat: 11 min, screen on

        StringWriter out = new StringWriter();
        ThermalService component = thermal;
        // The dump runs on its own thread as a binder call would, and join waits for it before the
        // text is read.
        Thread binder = new Thread(() -> component.dump(new PrintWriter(out, true), new String[] {"Thermal"}));
        binder.start();
        binder.join();
        assertTrue(out.toString().contains("[BIG] OVHT(HQM)"));
        boolean inFile = false;
        for (File f : dir.listFiles()) {
            inFile |= f.getName().startsWith("ssrm_heating_") && new String(Files.readAllBytes(f.toPath())).contains("OVHT(HQM)");
        }
        assertTrue(inFile);
    }
}
