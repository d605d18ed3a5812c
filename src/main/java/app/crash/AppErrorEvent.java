/*
 * Carries one app error report as an immutable event: the constructor fixes all four values and
 * the getters hand them to listeners unchanged.
 */
package app.crash;

import polling.Event;

/**
 * An app error broadcast (crash/ANR, app error or FGS anomaly): package, user id, uid and type.
 */
public class AppErrorEvent implements Event {
    private final String packageName;
    private final int userId;
    private final int uid;
    /**
     * Stored as the string the producer passed; this class checks no set of allowed values.
     */
    private final String errorType;

    public AppErrorEvent(String packageName, int userId, int uid, String errorType) {
        this.packageName = packageName;
        this.userId = userId;
        this.uid = uid;
        this.errorType = errorType;
    }

    public String getPackageName() { return packageName; }
    public int getUserId() { return userId; }
    public int getUid() { return uid; }
    public String getErrorType() { return errorType; }
}
