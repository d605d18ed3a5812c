/*
 * Static lookup tables, filled once at class load, that map anomaly reason codes to names, source
 * codes to names, and each source code to a negative code. The negative values match keys in
 * ConfigReasons.reasonNames, so PRIMARY (55) maps to -1, which that table names anomaly_detected.
 */
package anomaly;

import android.util.SparseArray;
import android.util.SparseIntArray;

public class AnomalyReasons {
  /**
   * Keys are sparse, so get returns null for any code not listed, such as 3.
   */
  public static final SparseArray anomalyReasonNames = new SparseArray();

  public static final SparseArray sourceNames = new SparseArray();

  /**
   * SparseIntArray.get returns 0 for an unlisted source, and 0 is the default entry in
   * ConfigReasons; SETTINGS (1) gives -2.
   */
  public static final SparseIntArray sourceCodes = new SparseIntArray();

  static {
    anomalyReasonNames.put(0, "UNKNOWN_REASON");
    anomalyReasonNames.put(1, "EXCESSIVE_WAKELOCK_ALL_SCREEN_OFF");
    anomalyReasonNames.put(6009, "EXCESSIVE_WAKELOCK_SUM_SCREEN_OFF");
    anomalyReasonNames.put(2, "EXCESSIVE_WAKEUPS_IN_BACKGROUND");
    anomalyReasonNames.put(4, "EXCESSIVE_BACKGROUND_SERVICE");
    anomalyReasonNames.put(13, "EXCESSIVE_BACKGROUND_SYNCS");
    anomalyReasonNames.put(14, "EXCESSIVE_GPS_SCANS_IN_BACKGROUND");
    anomalyReasonNames.put(15, "EXCESSIVE_JOB_SCHEDULING");
    anomalyReasonNames.put(16, "EXCESSIVE_MOBILE_NETWORK_IN_BACKGROUND");
    anomalyReasonNames.put(27, "EXCESSIVE_CPU_USAGE_IN_BACKGROUND");
    anomalyReasonNames.put(28, "EXCESSIVE_CAMERA_USAGE_IN_BACKGROUND");
    anomalyReasonNames.put(32, "BATTERY_DRAIN_FROM_UNUSED_APP");
    anomalyReasonNames.put(1007, "EXCESSIVE_THREAD_CPU_USAGE");
    anomalyReasonNames.put(3002, "EXCESSIVE_KERNEL_WAKELOCK_ALL_SCREEN_OFF");
    anomalyReasonNames.put(3004, "EXCESSIVE_GPS_SCANS_IN_CACHED_SCREEN_OFF");
    anomalyReasonNames.put(3005, "EXCESSIVE_CX_SHUTDOWN_FAIL");
    anomalyReasonNames.put(9005, "EXPERIMENTAL_EXCESSIVE_MOBILE_NETWORK_SCREEN_OFF");
    anomalyReasonNames.put(9006, "EXPERIMENTAL_EXCESSIVE_CPU_USAGE_SCREEN_OFF");
    anomalyReasonNames.put(9009, "EXPERIMENTAL_EXCESSIVE_WAKELOCK_AUDIO_AND_SCREEN_OFF");
    sourceNames.put(55, "PRIMARY");
    sourceNames.put(1, "SETTINGS");
    sourceNames.put(21914, "POWER");
    sourceCodes.put(55, -1);
    sourceCodes.put(1, -2);
    sourceCodes.put(21914, -3);
  }
}
