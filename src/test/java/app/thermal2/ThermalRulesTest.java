/*
 * Tests the thermal building blocks without the service. It covers TemperatureParser turning a
 * formula into CNF clauses over sensor bits, a ThresholdLevel parsed from a table string, and
 * RequestRegistry with ThrottleController requests feeding the CPUFreqMax Limiter. Temperatures
 * are set straight on the Temperature enum, so every check reads static state the test set itself.
 */
package app.thermal2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.power.BitFlags;
import app.thermal4.TemperatureParser;

import com.samsung.android.os.SemDvfsManager;
import com.sec.android.rensarix.settings.SiopExpression;
import com.sec.android.rensarix.thermal.siop.Temperature;

import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the thermal jobs rest on: the policy expressions, request priority, limiter levels. */
@RunWith(RobolectricTestRunner.class)
public class ThermalRulesTest {
    @Test
    public void expressionsBecomeClauses() throws Exception {
        TemperatureParser parser = new TemperatureParser();
        // In CNF, (AP*CP)+LRP becomes (AP+LRP)*(CP+LRP), which is two clauses, and the first holds
        // the AP and LRP bits but not CP.
        Vector clauses = parser.appendClauses(new Vector(), parser.toCnf(parser.parseFormula("(AP*CP)+LRP")));
        assertEquals(2, clauses.size());
        BitFlags first = (BitFlags) clauses.get(0);
        assertTrue(first.hasBit(Temperature.AP.ordinal()) && first.hasBit(Temperature.LRP.ordinal()));
        assertFalse(first.hasBit(Temperature.CP.ordinal()));
        try {
            parser.appendClauses(new Vector(), parser.parseFormula("AP+NOSENSOR"));
            // fail throws an Error rather than an Exception, so the catch below cannot hide a
            // parse that wrongly succeeds.
            fail();
        } catch (Exception e) {
            assertEquals("Invalid variable name.", e.getMessage());
        }
        ThresholdLevel level = SiopExpression.parseTempTable(new Temperature[] {Temperature.AP, Temperature.CP}, "400.380");
        Temperature.AP.update(390, 390, 390, true);
        Temperature.CP.update(385, 385, 385, true);
        assertTrue(level.isBelowAll(new Vector(Arrays.asList(Temperature.CP.getCategory()))));
        assertFalse(level.isBelowAll(new Vector(Arrays.asList(Temperature.AP.getCategory()))));
    }

    static ThrottleController request(String name, int priority, int[] temps, int[] values) {
        Context context = RuntimeEnvironment.getApplication();
        // Each request posts its work to the main looper, and its formula holds only the AP
        // category.
        ThrottleController request = new ThrottleController(name, context, new Handler(Looper.getMainLooper()));
        Vector formula = new Vector();
        formula.add(Temperature.AP.getCategory());
        // The policy is named S plus the priority, such as S9 for priority 9, and carries the
        // priority the registry ranks requests by.
        request.setPolicy(new PowerRule("S" + priority, formula, priority, 0));
        ThresholdLevel[] levels = new ThresholdLevel[temps.length];
        for (int i = 0; i < temps.length; i++) {
            // Each threshold is a one-sensor AP table, so temps[i] lines up with values[i] in
            // setLevels.
            levels[i] = SiopExpression.parseTempTable(new Temperature[] {Temperature.AP}, "" + temps[i]);
        }
        request.setLevels(levels, values);
        return request;
    }

    @Test
    public void topRequestWinsAndLevelsHoldUntilTheLevelBelow() throws Exception {
        // Supported frequencies are registered before any CPU request is built.
        SemDvfsManager.setSupportedFrequency(13, new int[] {2400000, 1800000, 1200000});
        Temperature.AP.update(300, 300, 300, true);
        RequestRegistry registry = new RequestRegistry();
        ThrottleController low = request("CPUFreqMax", 1, new int[] {0}, new int[] {1800000});
        ThrottleController high = request("CPUFreqMax", 9, new int[] {0}, new int[] {1200000});
        registry.add(low);
        registry.add(high);
        // The priority 9 request outranks priority 1, so its 1200000 wins; once it is removed, the
        // lower request's 1800000 shows.
        assertEquals("CF:1200000", registry.latestValue("CPUFreqMax"));
        registry.remove(high);
        assertEquals("CF:1800000", registry.latestValue("CPUFreqMax"));
        registry.remove(low);
        Limiter cpu = ThermalRestrictionManager.getInstance(null, null).getRestriction("CPUFreqMax");
        assertEquals(-1, cpu.getLevel());
        // compareLevels returns 1 when the first level is stricter: a lower frequency beats a
        // higher one, and any frequency beats -1, the no-limit level.
        assertEquals(1, cpu.compareLevels(1200000, 1800000));
        assertEquals(1, cpu.compareLevels(1200000, -1));
        // Two steps: from 380 the value is -1, and from 400 it is 2400000.
        ThrottleController steps = request("CPUFreqMax", 1, new int[] {380, 400}, new int[] {-1, 2400000});
        registry.add(steps);
        Temperature.AP.update(410, 410, 410, true);
        registry.refreshAll();
        // At 410 the 400 step applies. At 390 the level stays 2400000, since it drops only once AP
        // falls under the step below, 380. At 370 it returns to -1.
        assertEquals(2400000, cpu.getLevel());
        Temperature.AP.update(390, 390, 390, true);
        registry.refreshAll();
        assertEquals(2400000, cpu.getLevel());
        Temperature.AP.update(370, 370, 370, true);
        registry.refreshAll();
        assertEquals(-1, cpu.getLevel());
    }
}
