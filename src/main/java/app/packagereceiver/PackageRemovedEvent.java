/*
 * Immutable event holding the flags and identity of one removed package, each returned unchanged
 * by its getter.
 */
package app.packagereceiver;

import polling.Event;

/**
 * A package removed broadcast: the replacing and data-removed flags, the uid and the package name.
 */
public class PackageRemovedEvent implements Event {
    private final boolean replacing;
    /**
     * Stored separately from replacing, exactly as passed, so any combination of the two flags can
     * reach listeners.
     */
    private final boolean dataRemoved;
    private final int uid;
    private final String packageName;

    public PackageRemovedEvent(boolean replacing, boolean dataRemoved, int uid, String packageName) {
        this.replacing = replacing;
        this.dataRemoved = dataRemoved;
        this.uid = uid;
        this.packageName = packageName;
    }

    public boolean isReplacing() { return replacing; }
    public boolean isDataRemoved() { return dataRemoved; }
    public int getUid() { return uid; }
    public String getPackageName() { return packageName; }
}
