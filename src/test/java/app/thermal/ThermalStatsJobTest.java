package app.thermal;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SemHqmManager;
import android.os.SystemProperties;

import app.manager.ThermalService;

import com.samsung.android.sdhms.SemThermalStats;
import com.sec.android.rensarix.RensarixService;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** From the start: thermal_log rows on the 10-minute poll, the heating log, big data flushed on HQM_UPDATE_REQ. */
@RunWith(RobolectricTestRunner.class)
public class ThermalStatsJobTest {
    @Test
    public void recordersRunFromTheStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SemHqmManager hqm = new SemHqmManager();
        shadowOf(app).setSystemService("HqmManagerService", hqm);
        SystemProperties.set("ro.product_ship", "false"); // a development build dumps the heating log plain
        File dir = new File("/data/data/com.sec.android.rensarix/");
        dir.mkdirs();
        for (File f : dir.listFiles()) f.delete();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED));
        RensarixService service = Robolectric.buildService(RensarixService.class).create().get();
        for (int i = 0; i < 66; i++) { // 11 minutes: big data starts after 60 s, thermal_log is written at 10
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                if (looper.getThread().isAlive()) shadowOf(looper).idle();
            }
        }
        ThermalService thermal = null;
        for (Object c : (List<?>) ReflectionHelpers.getField(service, "components")) {
            if (c instanceof ThermalService) thermal = (ThermalService) c;
        }
        ShadowBinder.setCallingUid(1000);
        SemThermalStats stats = (SemThermalStats) thermal.getUsageStats(0, System.currentTimeMillis()).get(0);
        assertFalse(stats.getTemperatureHistoryList().isEmpty());

        app.sendBroadcast(new Intent("com.sec.android.intent.action.HQM_UPDATE_REQ"));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 50 && !hqm.getSent().toString().contains("OVHT"); i++) Thread.sleep(100);
        assertTrue(hqm.getSent().toString().contains("OVHT"));

        StringWriter out = new StringWriter();
        ThermalService component = thermal;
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
