/*
 * Content URI that table observers are notified on after a verification or a clear-type rebuild.
 */
package app.fas;

import android.net.Uri;
import android.provider.BaseColumns;

public final class VerifyContract implements BaseColumns {
    public static final Uri VERIFY_URI = Uri.withAppendedPath(ProviderContract.PROVIDER_URI, "VerifyForcedAppStandby");
}
