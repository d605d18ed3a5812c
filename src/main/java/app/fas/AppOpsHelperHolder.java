/*
 * Holds the single AppOpsHelper, created at class initialization, that getInstance returns.
 */
package app.fas;

class AppOpsHelperHolder {
    private static final AppOpsHelper instance = new AppOpsHelper();

    static AppOpsHelper getHelper() {
        return instance;
    }
}
