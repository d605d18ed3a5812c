/*
 * Builds the provider authority and base URI once, at class load, and every table contract class
 * appends its own path to that base URI.
 */
package batterystats2;

import android.app.ActivityManager;
import android.net.Uri;

public class BartenderContract {
    public static String authority;
    public static Uri baseUri;

    static {
        authority = "com.sec.bartender.provider";
        int currentUserId = ActivityManager.getCurrentUser();
        // As user 77, address the provider of user 0
        if (currentUserId == 77) {
            authority = "0@" + authority;
        }
        baseUri = Uri.parse("content://" + authority);
    }
}
