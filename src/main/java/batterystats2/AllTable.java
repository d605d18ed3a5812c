/*
 * Content URI for the [all] table; the brackets match the quoted table name used in its CREATE
 * TABLE.
 */
package batterystats2;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AllTable implements BaseColumns {
    public static final Uri contentUri = Uri.withAppendedPath(BartenderContract.baseUri, "[all]");
}
