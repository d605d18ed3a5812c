/*
 * Four process-wide flags, all starting false, with no locking; any code can read or flip them at
 * any time.
 */
package anomaly;

/**
 * Switches of the anomaly stack, read where they are used; a run or a shell command sets them.
 */
public class AnomalyConfig {
    public static boolean statsEnabled = false;
    public static boolean dumpStatsDisabled = false;
    public static boolean falsePositiveDetection = false;
    public static boolean lowUsageCheckDisabled = false;
}
