/*
 * Static pass-through that sets a cursor's extras bundle.
 */
package db.compat;

import android.database.Cursor;
import android.os.Bundle;

final public class CursorExtrasCompat {
    public static void setExtras(Cursor cursor, Bundle extras) {
        cursor.setExtras(extras);
    }
}
