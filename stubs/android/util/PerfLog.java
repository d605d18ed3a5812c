// Stands in for the device framework: the performance log. Lines go to the Android log under the
// tag "PerfLog", with the caller's numbers in front.
package android.util;

public class PerfLog {
    private static final String TAG = "PerfLog";

    public static void d(int tag, String message) {
        Log.d(TAG, "[" + tag + "] " + message);
    }

    public static void d(int tag, short type, String message) {
        Log.d(TAG, "[" + tag + "/" + type + "] " + message);
    }

    public static void e(int tag, int arg1, int arg2, String message) {
        Log.e(TAG, "[" + tag + "/" + arg1 + "/" + arg2 + "] " + message);
    }
}
