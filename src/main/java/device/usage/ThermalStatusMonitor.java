/*
 * Builds thermal status text from ThermalStatus2 and SsrmSettingsEngine readings through static
 * methods, while the lifecycle methods only store the context and handler. getThermalLog compares
 * current readings with the previous call through static fields, sets cpuChanged and gpuChanged,
 * and raises the changed flag, which stays set until clearChanged. getStatusSummary reuses
 * cpuChanged and gpuChanged, so its CPU and GPU parts reflect the last getThermalLog call.
 */
package device.usage;

import app.thermal2.SsrmSettingsEngine;
import app.thermal2.ThermalStatus2;

import android.content.Context;
import android.os.Handler;
import android.util.PerfLog;

import com.sec.android.rensarix.thermal.api.ThermalStatsRecorder;

import java.util.ArrayList;
import java.util.Set;

public class ThermalStatusMonitor extends MonitorBase
{
  /**
   * Last scaled maximum CPU value sent to the recorder; -999 makes the first call record.
   */
  static int lastTemp = -999;
  /**
   * Last scaled CPU and GPU current values; -999 makes the first getThermalLog call set changed.
   */
  static int lastCpuState = -999;
  static int lastGpuState = -999;
  static boolean changed = false;
  static boolean cpuChanged = false;
  static boolean gpuChanged = false;

  /**
   * Indexed by the level value, so it covers values 0 to 3.
   */
  private static final String[] levelNames = { "LIGHT", "MODERATE", "SEVERE", "CRITICAL" };

  public static String getStatusSummary()
  {
    StringBuffer sb = new StringBuffer();

    int st = ThermalStatus2.getLevelValue();
    sb.append(levelNames[st] + " ");

    for (String scene : (ArrayList<String>) SsrmSettingsEngine.getInstance().getActiveScenarioNames()) {

      // The default scenario is omitted; other active scenario names follow the level, separated
      // by spaces.
      if ("default".equals(scene)) {
        continue;
      }
      sb.append(scene + " ");
    }

    if (cpuChanged) {
      sb.append("CPU : " + ThermalStatus2.getFrequencyValue() + " ");
    }

    if (gpuChanged) {
      sb.append("GPU : " + ThermalStatus2.getNrLimit() + " ");
    }

    // Drops the final space and adds a leading one; for example, "SEVERE game " becomes " SEVERE
    // game".
    return sb.length() > 0 ? " " + sb.substring(0, sb.length() - 1) : sb.toString();
  }

  // Builds the CPU/GPU frequency line and marks a change when either current value moved
  public static String getThermalLog()
  {
    StringBuilder builder = new StringBuilder();

    int curFreq = ThermalStatus2.readPrimarySysfs();
    int maxFreq = ThermalStatus2.getFrequencyValue();
    int secondaryLimit = ThermalStatus2.getSecondaryLimit() / 1000;
    int primaryValue = ThermalStatus2.getPrimaryValue() / 1000;
    int nrSubLimit = ThermalStatus2.getNrSubLimit();
    // Values above 90000 are divided by 1000, so 600000 becomes 600; smaller values are kept.
    if (nrSubLimit > 90000)
      nrSubLimit /= 1000;
    int primaryLimit = ThermalStatus2.getPrimaryLimit();

    int scaledMaxFreq = maxFreq;
    // Any positive maximum is divided by 1000; for example, 2400000 gives 2400.
    if (scaledMaxFreq > 0)
      scaledMaxFreq /= 1000;
    // The recorder is called only when the scaled maximum differs from the previous call.
    if (lastTemp != scaledMaxFreq) {
      lastTemp = scaledMaxFreq;
      if (ThermalStatsRecorder.getInstance() != null) {
        ThermalStatsRecorder.getInstance().recordCpuMaxFrequency(lastTemp);
      }
    }
    // Compared on raw values, before any scaling.
    cpuChanged = curFreq != maxFreq;

    // The threshold here is 1000, unlike the 90000 used for the GPU values.
    if (curFreq > 1000)
      curFreq /= 1000;
    int cpu = ThermalStatus2.readSecondarySysfs();
    if (cpu > 1000) {
      cpu /= 1000;
    }
    builder.append("[");
    // Produces, for example, [CF|1800/2400( 200, 300), with fixed widths of four digits.
    builder.append("CF" + (cpuChanged ? "!" : "|") + 
      String.format("%4d", new Object[] { Integer.valueOf(cpu) }) + "/" + 
      String.format("%4d(%4d,%4d)", new Object[] { Integer.valueOf(curFreq), Integer.valueOf(secondaryLimit), Integer.valueOf(primaryValue) }) + 
      ",");
    if (lastCpuState != curFreq) {
      lastCpuState = curFreq;
      changed = true;
    }

    if (changed) {
      // Once changed is set it stays true until clearChanged, so this PerfLog entry repeats on
      // every call until then.
      PerfLog.e(15, cpu, curFreq, 
        "CF" + (cpuChanged ? "!" : "|") + 
        String.format("%4d", new Object[] { Integer.valueOf(cpu) }) + "/" + String.format("%4d", new Object[] { Integer.valueOf(curFreq) }));
    }

    curFreq = ThermalStatus2.readTertiarySysfs();
    maxFreq = ThermalStatus2.readQuaternarySysfs();
    // The raw tertiary reading is compared with getNrLimit before scaling.
    gpuChanged = curFreq != ThermalStatus2.getNrLimit();

    if (curFreq > 90000)
      curFreq /= 1000;
    if (maxFreq > 90000) {
      maxFreq /= 1000;
    }
    builder.append("GF" + (gpuChanged ? "!" : "|") + 
      String.format("%4d", new Object[] { Integer.valueOf(maxFreq) }) + "/" + 
      String.format("%4d(%4d,%3d)", new Object[] { Integer.valueOf(curFreq), Integer.valueOf(nrSubLimit), Integer.valueOf(primaryLimit) }) + 
      ",");
    if (lastGpuState != curFreq) {
      lastGpuState = curFreq;
      changed = true;
    }

    SsrmSettingsEngine engine = SsrmSettingsEngine.getInstance();

    // Each setting key outside the excluded cases adds its value and a comma.
    if ((engine != null) && (engine.getSettingKeys() != null)) {
      for (String key : (Set<String>) engine.getSettingKeys()) {
		if ((key == null) || (key.length() < 1))
			return "null";

		switch (key) {
		case "CPUFreqMax":
			break;
		case "GPUFreqMax":
			break;
		case "DLThrot":
			break;
		case "ANT0":
			break;
		case "ANT1":
			break;
		case "ANT2":
			break;
		default:
			builder.append(engine.getSettingValue(key) + ",");
		}
	  }
    }

    // Removes the final comma before closing the bracket.
    return builder.substring(0, builder.length() - 1) + "]";
  }

  public static boolean isChanged() {
    // Set by getThermalLog when a current value moves; only clearChanged resets it.
    return changed;
  }

  public static void clearChanged() {
    changed = false;
  }

  @Override
  public void stop()
  {
  }

  @Override
  public void update(long counter)
  {
  }

  @Override
  public String getInfo()
  {
    return null;
  }

  @Override
  public String getCode() {
    return null;
  }

  @Override
  public String getExtra() {
    return null;
  }

  @Override
  public void start(Context context, Handler handler)
  {
    this.context = context;
    this.handler = handler;
  }

  @Override
  public void flush()
  {
  }

  @Override
  public String toJson()
  {
    return null;
  }

  @Override
  public void refresh(long counter)
  {
  }

  @Override
  public boolean hasPendingData()
  {
    return false;
  }
}
