/*
 * Base content URI of the FAS provider; VerifyContract derives its verify URI from it.
 */
package app.fas;

import android.net.Uri;

public final class ProviderContract {
    public static final Uri PROVIDER_URI = Uri.parse("content://com.sec.android.rensarix.fasprovider");
}
