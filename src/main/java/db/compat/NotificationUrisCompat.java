/*
 * Static pass-throughs that read or set the list of URIs a cursor watches for change
 * notifications.
 */
package db.compat;

import android.content.ContentResolver;
import android.database.Cursor;

import java.util.List;

final public class NotificationUrisCompat {

    public static List getNotificationUris(Cursor cursor) {
        return cursor.getNotificationUris();
    }

    public static void setNotificationUris(Cursor cursor, ContentResolver contentResolver,
            List list) {
        cursor.setNotificationUris(contentResolver, list);
    }
}
