/*
 * Content URI for high_cpu_processes, the table BatteryStatsDbHelper creates with time, process,
 * percentage, action, pid and uid columns.
 */
package batterystats2;

import android.net.Uri;
import android.provider.BaseColumns;

public final class HighCpuProcessesTable implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(BartenderContract.baseUri, "high_cpu_processes");
}
