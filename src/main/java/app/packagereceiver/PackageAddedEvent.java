/*
 * Immutable event built from one package added broadcast; listeners read the three values through
 * getters and check isValid before relying on uid or package name.
 */
package app.packagereceiver;

import polling.Event;

/**
 * A package added broadcast: the replacing flag, the uid and the package name.
 */
public class PackageAddedEvent implements Event {
    private final boolean replacing;
    private final int uid;
    private final String packageName;

    public PackageAddedEvent(boolean replacing, int uid, String packageName) {
        this.replacing = replacing;
        this.uid = uid;
        this.packageName = packageName;
    }

    public boolean isReplacing() { return replacing; }
    public int getUid() { return uid; }
    public String getPackageName() { return packageName; }

    /**
     * False when the broadcast carried no uid or no package name.
     */
    public boolean isValid() { return uid != -1 && packageName != null; }
}
