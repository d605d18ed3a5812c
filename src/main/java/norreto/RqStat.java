/*
 * Holds the latest land, sky and memory pressure readings, which update refreshes on the worker
 * thread. Land and sky come from the booster's sysfs string, and pressure comes from the kernel's
 * memory PSI file. Each fully parsed round is emitted as trace counters.
 */
package norreto;

import android.os.Trace;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

class RqStat {
    final RunqueueBooster booster;

    int land;
    int sky;
    int pressure;

    RqStat(RunqueueBooster booster) {
        this.booster = booster;

        this.land = 0;
        this.sky = 0;
        this.pressure = 0;
    }

    public int getLand() {
        return land;
    }

    public int getPressure() {
        return pressure;
    }

    public int getSky() {
        return sky;
    }

    public void update() {
        String rqStat = booster.readSysfs();

        // An empty or failed read keeps the previous values, so callers may decide on old numbers.
        if (rqStat == null || rqStat.length() == 0)
            return;

        // Expects two space-separated integers: "35 60" gives land 35 and sky 60. Extra fields are
        // ignored. Any non-digit text in either field, such as a trailing newline, throws and
        // keeps the old values.
        String[] entries = rqStat.split(" ");
        if (entries.length < 2)
            return;

        try {
            this.land = Integer.parseInt(entries[0]);
            this.sky = Integer.parseInt(entries[1]);
        } catch ( NumberFormatException cause) {
            cause.printStackTrace();
            return;
        }

        try {
            String memoryPressure = new String(Files.readAllBytes(Paths.get("/proc/pressure/memory")), StandardCharsets.UTF_8);
            // PSI memory text begins like "some avg10=12.34 ...", so the digits between the first
            // '=' and the first '.' give 12. A line that lacks them throws, and pressure keeps its
            // old value.
            int start = memoryPressure.indexOf('=');
            int end = memoryPressure.indexOf('.');
            this.pressure = Integer.parseInt(memoryPressure.substring(start+1, end));
        } catch ( IOException cause) {
            cause.printStackTrace();
            return;
        } catch ( NumberFormatException cause) {
            cause.printStackTrace();
            return;
        } catch ( StringIndexOutOfBoundsException cause ) {
            cause.printStackTrace();
            return;
        }

        // Reached only when both reads parse. If the pressure read fails, land and sky are already
        // updated but no counters are traced.
        Trace.traceCounter(1L, "LAND", this.land);
        Trace.traceCounter(1L, "SKY", this.sky);
        Trace.traceCounter(1L, "BUBBLE", this.pressure);
    }
}
