/*
 * Static table, filled once at class load, from signed reason codes to names. Negative codes name
 * anomaly detections and are the values AnomalyReasons.sourceCodes yields; 0 is the default;
 * positive codes name added, deleted and other cases.
 */
package anomaly;

import android.util.SparseArray;

public class ConfigReasons {
  /**
   * Keys skip 12 and 15, so get returns null for them.
   */
  public static final SparseArray<String> reasonNames = new SparseArray<>();

  static {
    reasonNames.put(-5, "false_positive_anomaly_detected_from_settings");
    reasonNames.put(-4, "false_positive_anomaly_detected");
    reasonNames.put(-3, "anomaly_detected_from_power");
    reasonNames.put(-2, "anomaly_detected_from_settings");
    reasonNames.put(-1, "anomaly_detected");
    reasonNames.put(0, "default");
    reasonNames.put(1, "added_from_mars_auto");
    reasonNames.put(2, "added_from_user_manual");
    reasonNames.put(3, "added_from_anomaly_auto");
    reasonNames.put(4, "added_from_anomaly_manual");
    reasonNames.put(5, "added_from_pre_o");
    reasonNames.put(6, "added_from_policy_in_china");
    reasonNames.put(7, "added_from_unknown");
    reasonNames.put(8, "deleted_from_mars_auto");
    reasonNames.put(9, "deleted_from_user_manual");
    reasonNames.put(10, "deleted_from_post_o");
    reasonNames.put(11, "deleted_from_allowed_list");
    reasonNames.put(13, "deleted_from_unknown");
    reasonNames.put(14, "disable_reason_add_mars_auto_specific");
    reasonNames.put(16, "ignored");
  }
}
