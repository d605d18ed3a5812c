/*
 * Static pass-throughs for the low-RAM device query and for reading a cursor's notification URI.
 */
package db.compat;

import android.app.ActivityManager;
import android.database.Cursor;
import android.net.Uri;

final public class PlatformCompat {

    public static boolean isLowRamDevice(ActivityManager activityManager) {
        return activityManager.isLowRamDevice();
    }

    public static Uri getNotificationUri(Cursor cursor) {
        return cursor.getNotificationUri();
    }
}
