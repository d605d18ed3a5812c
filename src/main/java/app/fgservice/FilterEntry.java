/*
 * Per-uid record in FgServiceFilterManager.filterEntries: the resolved package, the uid, the last
 * reported process state and whether the filter was last requested on. The flag is set before the
 * framework call, so it records the request rather than a confirmed result.
 */
package app.fgservice;

class FilterEntry {
    boolean fgsFilter;
    String packageName;
    int uid;
    int uidState;

    FilterEntry(String str, int i, boolean z, int i2) {
        this.packageName = str;
        this.uid = i;
        this.fgsFilter = z;
        this.uidState = i2;
    }

    boolean isFgsFilter() {
        return this.fgsFilter;
    }

    String getPackageName() {
        return this.packageName;
    }

    int getUid() {
        return this.uid;
    }

    int getUidState() {
        return this.uidState;
    }

    void setFgsFilter(boolean z) {
        this.fgsFilter = z;
    }

    void setUidState(int i) {
        this.uidState = i;
    }
}
