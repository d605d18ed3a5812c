/*
 * Constants for querying the ForcedAppStandby table: its URI under ProviderContract.PROVIDER_URI,
 * with CONTENT_URI the same object.
 */
package app.fas;

import android.net.Uri;
import android.provider.BaseColumns;

public final class FasEntryUri implements BaseColumns {
    public static final Uri ENTRY_URI = Uri.withAppendedPath(ProviderContract.PROVIDER_URI, "ForcedAppStandby");
    public static final Uri CONTENT_URI = ENTRY_URI;
    /**
     * The order here fixes each column's cursor index in a query using this projection.
     */
    public static final String[] PROJECTION = {"package_name", "uid", "mode", "new", "reason", "extras", "resetTime", "packageType", "level", "disableType", "disableReason"};
}
