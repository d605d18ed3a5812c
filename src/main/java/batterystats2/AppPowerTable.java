/*
 * Content URI for the app_power table, appended to the provider base URI.
 */
package batterystats2;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AppPowerTable implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(BartenderContract.baseUri, "app_power");
}
