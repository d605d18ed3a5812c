/*
 * Writes heating-log lines through ThermalManager.logSetting and ThermalLog.logMessage and finds
 * them in ThermalLog's dump and in the ssrm_heating_ files of the data folder. The second test
 * watches log_count, whose content names the current ring file.
 */
package app.thermal.log;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import app.power.FeatureFlags;
import app.thermal.ThermalManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The heating log: lines go to the ring files ssrm_heating_N in the data folder and to the dump. */
@RunWith(RobolectricTestRunner.class)
public class HeatingLogTest {
    private static final String DIR = "/data/data/com.sec.android.rensarix/";

    private static String read(String path) throws Exception {
        File f = new File(path);
        // Null stands for a missing file, and trimming stops a trailing newline from affecting
        // comparisons.
        return f.exists() ? new String(Files.readAllBytes(f.toPath())).trim() : null;
    }

    @Test
    public void settingLineReachesRingFileAndDump() throws Exception {
        new File(DIR).mkdirs();
        ThermalManager.logSetting("probe-set");
        StringWriter out = new StringWriter();
        ThermalLog.dump(new PrintWriter(out, true), "", "");
        assertTrue(out.toString().contains("[SET]") && out.toString().contains("probe-set"));
        boolean inFile = false;
        for (File f : new File(DIR).listFiles()) {
            // read is reached only for names starting with ssrm_heating_, and a match in any one
            // of them is enough.
            inFile |= f.getName().startsWith("ssrm_heating_") && read(f.getPath()).contains("probe-set");
        }
        assertTrue(inFile);
    }

    @Test
    public void fullBufferMovesToNextFile() throws Exception {
        new File(DIR).mkdirs();
        ThermalLog.logMessage("start");
        String before = read(DIR + "log_count");
        // The loop from 0 to max writes max plus one lines, for example 1001 when max is 1000, so
        // the buffer fills and the log moves to the next file.
        int max = FeatureFlags.isLowMemoryDevice() ? 500 : 1000;
        for (int i = 0; i <= max; i++) {
            ThermalLog.logMessage("line " + i);
        }
        String after = read(DIR + "log_count");
        assertNotEquals(before, after);
        // The new log_count value names the file, so a count of 1 means ssrm_heating_1.log must
        // exist.
        assertTrue(new File(DIR + "ssrm_heating_" + after + ".log").exists());
    }
}
