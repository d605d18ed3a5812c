/*
 * Content URI for app_list_table, the single-column uid table that BatteryStatsDbHelper creates.
 */
package batterystats2;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppListTable implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(BartenderContract.baseUri, "app_list_table");
}
